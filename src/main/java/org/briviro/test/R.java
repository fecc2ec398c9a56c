package org.briviro.test;

public final class R {

    public static final class attr {
    }

    public static final class drawable {
        public static final int icon = 0x7f020000;
    }

    public static final class raw {
        public static final int baozha = 0x7f030000;
        public static final int boss5jiguang = 0x7f030001;
        public static final int device = 0x7f030002;
        public static final int disiwang = 0x7f030003;
        public static final int guoguanxiao = 0x7f030004;
        public static final int thanks = 0x7f030005;
        public static final int tm_chidanyao = 0x7f030006;
        public static final int tm_chidaodaoju = 0x7f030007;
        public static final int tm_chidaoju = 0x7f030008;
        public static final int tm_chihuojian = 0x7f030009;
        public static final int tm_chijiguang = 0x7f03000a;
        public static final int tm_chijiqiang = 0x7f03000b;
        public static final int tm_chisandan = 0x7f03000c;
        public static final int tm_daokan = 0x7f03000d;
        public static final int tm_death = 0x7f03000e;
        public static final int tm_huojiandan = 0x7f03000f;
        public static final int tm_jiguang = 0x7f030010;
        public static final int tm_jiqiang = 0x7f030011;
        public static final int tm_jiqiang111 = 0x7f030012;
        public static final int tm_munaiyisiwang = 0x7f030013;
        public static final int tm_sandan = 0x7f030014;
        public static final int tm_shouliudan = 0x7f030015;
        public static final int tm_shouqiang = 0x7f030016;
        public static final int waixingrenjiguang = 0x7f030017;
        public static final int waixingrensiwang = 0x7f030018;
        public static final int zhongqiang = 0x7f030019;
    }

    public static final class string {
        public static final int about = 0x7f04000a;
        public static final int about_tri = 0x7f04000b;
        public static final int app_name = 0x7f040000;
        public static final int device = 0x7f04000d;
        public static final int disable_smooth_scale = 0x7f04000f;
        public static final int enable_smooth_scale = 0x7f040010;
        public static final int exit_cancel = 0x7f040006;
        public static final int exit_briviro = 0x7f040001;
        public static final int exit_ok = 0x7f040007;
        public static final int exit_string = 0x7f040009;
        public static final int exit_title = 0x7f040008;
        public static final int launcher = 0x7f040003;
        public static final int midlet_not_found = 0x7f040002;
        public static final int no_midlet_found = 0x7f040005;
        public static final int restart = 0x7f040004;
        public static final int service_name = 0x7f04000c;
        public static final int skip = 0x7f04000e;
    }

    public static final class style {
        public static final int Theme_NoBackground = 0x7f050000;
    }
}
