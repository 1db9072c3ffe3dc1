package com.telvoZo;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int telvozo64=0x7f020000;
        public static final int icon=0x7f020001;
        public static final int in=0x7f020002;
        public static final int out=0x7f020003;
    }
    public static final class id {
        public static final int AutoIPCall=0x7f060006;
        public static final int IpInputBox=0x7f060002;
        public static final int Link2CallLog=0x7f060005;
        public static final int UsrAreaDiQu=0x7f060001;
        public static final int UsrAreaSheng=0x7f060000;
        public static final int abuout=0x7f060008;
        public static final int exit=0x7f06000a;
        public static final int pbSaving=0x7f060007;
        public static final int sdecri=0x7f060004;
        public static final int smyhead=0x7f060003;
        public static final int update=0x7f060009;
    }
    public static final class layout {
        public static final int bj_aboutme=0x7f030000;
        public static final int ipset=0x7f030001;
        public static final int mylogo=0x7f030002;
        public static final int saving=0x7f030003;
    }
    public static final class menu {
        public static final int mainmenu=0x7f050000;
    }
    public static final class string {
        public static final int app_name=0x7f040001;
        public static final int hello=0x7f040000;
    }
}
