package norritix.piano;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int btn_default_normal=0x7f020000;
        public static final int btn_default_normal_blue=0x7f020001;
        public static final int btn_default_normal_brown=0x7f020002;
        public static final int btn_default_normal_disable=0x7f020003;
        public static final int btn_default_normal_disable_focused=0x7f020004;
        public static final int btn_default_normal_green=0x7f020005;
        public static final int btn_default_normal_lblue=0x7f020006;
        public static final int btn_default_normal_pink=0x7f020007;
        public static final int btn_default_normal_red=0x7f020008;
        public static final int btn_default_normal_yellow=0x7f020009;
        public static final int btn_default_pressed=0x7f02000a;
        public static final int btn_default_selected=0x7f02000b;
        public static final int gtk_directory=0x7f02000c;
        public static final int gtk_file=0x7f02000d;
        public static final int gtk_go_up=0x7f02000e;
        public static final int icon_complete=0x7f02000f;
        public static final int icon_free=0x7f020010;
        public static final int mybutton=0x7f020011;
        public static final int mybutton1=0x7f020012;
        public static final int mybutton2=0x7f020013;
        public static final int mybutton3=0x7f020014;
        public static final int mybutton4=0x7f020015;
        public static final int mybutton5=0x7f020016;
        public static final int stock_stop_24=0x7f020017;
    }
    public static final class id {
        public static final int progress_bar=0x7f060001;
        public static final int text=0x7f060000;
    }
    public static final class layout {
        public static final int list_item=0x7f030000;
        public static final int wait=0x7f030001;
    }
    public static final class raw {
        public static final int note0=0x7f040000;
        public static final int note1=0x7f040001;
        public static final int note10=0x7f040002;
        public static final int note11=0x7f040003;
        public static final int note12=0x7f040004;
        public static final int note13=0x7f040005;
        public static final int note14=0x7f040006;
        public static final int note15=0x7f040007;
        public static final int note16=0x7f040008;
        public static final int note17=0x7f040009;
        public static final int note18=0x7f04000a;
        public static final int note19=0x7f04000b;
        public static final int note2=0x7f04000c;
        public static final int note20=0x7f04000d;
        public static final int note21=0x7f04000e;
        public static final int note22=0x7f04000f;
        public static final int note23=0x7f040010;
        public static final int note24=0x7f040011;
        public static final int note25=0x7f040012;
        public static final int note26=0x7f040013;
        public static final int note27=0x7f040014;
        public static final int note28=0x7f040015;
        public static final int note29=0x7f040016;
        public static final int note3=0x7f040017;
        public static final int note30=0x7f040018;
        public static final int note31=0x7f040019;
        public static final int note32=0x7f04001a;
        public static final int note33=0x7f04001b;
        public static final int note34=0x7f04001c;
        public static final int note35=0x7f04001d;
        public static final int note36=0x7f04001e;
        public static final int note37=0x7f04001f;
        public static final int note38=0x7f040020;
        public static final int note39=0x7f040021;
        public static final int note4=0x7f040022;
        public static final int note40=0x7f040023;
        public static final int note41=0x7f040024;
        public static final int note42=0x7f040025;
        public static final int note43=0x7f040026;
        public static final int note44=0x7f040027;
        public static final int note45=0x7f040028;
        public static final int note46=0x7f040029;
        public static final int note47=0x7f04002a;
        public static final int note48=0x7f04002b;
        public static final int note49=0x7f04002c;
        public static final int note5=0x7f04002d;
        public static final int note50=0x7f04002e;
        public static final int note51=0x7f04002f;
        public static final int note52=0x7f040030;
        public static final int note53=0x7f040031;
        public static final int note54=0x7f040032;
        public static final int note55=0x7f040033;
        public static final int note56=0x7f040034;
        public static final int note57=0x7f040035;
        public static final int note58=0x7f040036;
        public static final int note59=0x7f040037;
        public static final int note6=0x7f040038;
        public static final int note60=0x7f040039;
        public static final int note61=0x7f04003a;
        public static final int note62=0x7f04003b;
        public static final int note63=0x7f04003c;
        public static final int note64=0x7f04003d;
        public static final int note65=0x7f04003e;
        public static final int note66=0x7f04003f;
        public static final int note67=0x7f040040;
        public static final int note68=0x7f040041;
        public static final int note69=0x7f040042;
        public static final int note7=0x7f040043;
        public static final int note70=0x7f040044;
        public static final int note71=0x7f040045;
        public static final int note72=0x7f040046;
        public static final int note73=0x7f040047;
        public static final int note74=0x7f040048;
        public static final int note75=0x7f040049;
        public static final int note76=0x7f04004a;
        public static final int note77=0x7f04004b;
        public static final int note78=0x7f04004c;
        public static final int note79=0x7f04004d;
        public static final int note8=0x7f04004e;
        public static final int note80=0x7f04004f;
        public static final int note81=0x7f040050;
        public static final int note82=0x7f040051;
        public static final int note83=0x7f040052;
        public static final int note84=0x7f040053;
        public static final int note85=0x7f040054;
        public static final int note86=0x7f040055;
        public static final int note87=0x7f040056;
        public static final int note9=0x7f040057;
    }
    public static final class string {
        public static final int OK=0x7f050014;
        public static final int app_name=0x7f050000;
        public static final int borMsg=0x7f05000a;
        public static final int buy=0x7f050009;
        public static final int deleteConfirmation=0x7f050012;
        public static final int dlg_choosedir_title=0x7f050011;
        public static final int ds=0x7f05000e;
        public static final int eorMsg=0x7f05000b;
        public static final int freeVersionMsg=0x7f05000c;
        public static final int help=0x7f050008;
        public static final int helpPlayList=0x7f050010;
        public static final int importMidi=0x7f050013;
        public static final int is=0x7f05000d;
        public static final int left=0x7f050002;
        public static final int level=0x7f050001;
        public static final int listen=0x7f050005;
        public static final int listenMsg=0x7f05000f;
        public static final int load=0x7f050006;
        public static final int right=0x7f050003;
        public static final int video=0x7f050007;
        public static final int wait=0x7f050004;
    }
}
