package com.solvira.freesecuritycamera;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static final int appColor = 0x7f06001d;
    public static final int black = 0x7f060022;
    public static final int purple_200 = 0x7f060289;
    public static final int purple_500 = 0x7f06028a;
    public static final int purple_700 = 0x7f06028b;
    public static final int teal_200 = 0x7f060298;
    public static final int teal_700 = 0x7f060299;
    public static final int white = 0x7f06029c;
  }

  public static final class dimen {
    private dimen() {}

    public static final int fab_margin = 0x7f0700b5;
    public static final int grid_1 = 0x7f0700b9;
    public static final int grid_10 = 0x7f0700ba;
    public static final int grid_2 = 0x7f0700bb;
    public static final int grid_3 = 0x7f0700bc;
    public static final int grid_4 = 0x7f0700bd;
    public static final int grid_5 = 0x7f0700be;
    public static final int grid_6 = 0x7f0700bf;
    public static final int grid_8 = 0x7f0700c0;
    public static final int grid_9 = 0x7f0700c1;
    public static final int menu_font = 0x7f070217;
  }

  public static final class drawable {
    private drawable() {}

    public static final int background_fill = 0x7f08007b;
    public static final int batalarm = 0x7f08007c;
    public static final int battery1 = 0x7f08007d;
    public static final int battery2 = 0x7f08007e;
    public static final int battery3 = 0x7f08007f;
    public static final int battery4 = 0x7f080080;
    public static final int battery5 = 0x7f080081;
    public static final int camerabtn = 0x7f08008a;
    public static final int comment = 0x7f08008b;
    public static final int connerror = 0x7f08009f;
    public static final int details = 0x7f0800a5;
    public static final int flashfrnt = 0x7f0800f5;
    public static final int flashimg = 0x7f0800f6;
    public static final int gecis = 0x7f0800f7;
    public static final int ic_launcher_background = 0x7f0800fe;
    public static final int layoutbg = 0x7f080107;
    public static final int logo = 0x7f080108;
    public static final int monitorbtn = 0x7f08011e;
    public static final int night = 0x7f080145;
    public static final int nightmode = 0x7f080146;
    public static final int notifyicon = 0x7f080153;
    public static final int pipimg = 0x7f080154;
    public static final int progress_fill = 0x7f080155;
    public static final int seekbarprogress = 0x7f080156;
    public static final int seekbarthumb = 0x7f080157;
    public static final int ssl = 0x7f080159;
    public static final int switchimg = 0x7f08015a;
    public static final int textborder = 0x7f08015c;
    public static final int vertical = 0x7f08015f;
  }

  public static final class id {
    private id() {}

    public static final int Ekran = 0x7f0a0004;
    public static final int adviewlayout = 0x7f0a004c;
    public static final int alertarea = 0x7f0a004e;
    public static final int alertareaRel = 0x7f0a004f;
    public static final int app_icon = 0x7f0a0059;
    public static final int batteryarea = 0x7f0a0063;
    public static final int batteryareaRel = 0x7f0a0064;
    public static final int blackarearel = 0x7f0a0068;
    public static final int blank_area = 0x7f0a0069;
    public static final int functionarearel = 0x7f0a010f;
    public static final int functionbuttons = 0x7f0a0110;
    public static final int infoarea = 0x7f0a012a;
    public static final int infoareaRel = 0x7f0a012b;
    public static final int logoarea = 0x7f0a013e;
    public static final int logoareaRel = 0x7f0a013f;
    public static final int main_layout = 0x7f0a0142;
    public static final int progresslayout = 0x7f0a01ac;
    public static final int status = 0x7f0a0201;
    public static final int streamerbutton = 0x7f0a0204;
    public static final int surface_view = 0x7f0a0209;
    public static final int title_text = 0x7f0a022d;
    public static final int tryagainbtn = 0x7f0a023a;
    public static final int viewerbutton = 0x7f0a0248;
  }

  public static final class layout {
    private layout() {}

    public static final int activity_barcodereader = 0x7f0d001c;
    public static final int activity_main = 0x7f0d001d;
    public static final int activity_splash = 0x7f0d001e;
    public static final int activity_streamer = 0x7f0d001f;
    public static final int activity_viewer = 0x7f0d0020;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int ic_launcher = 0x7f0f0000;
  }

  public static final class raw {
    private raw() {}

    public static final int angry = 0x7f110002;
    public static final int baglanti = 0x7f110003;
    public static final int bip = 0x7f110006;
  }

  public static final class string {
    private string() {}

    public static final int addnew = 0x7f12001b;
    public static final int app_name = 0x7f12001d;
    public static final int appshare = 0x7f12001f;
    public static final int barcodeinfo = 0x7f120020;
    public static final int barcoderr = 0x7f120021;
    public static final int bater = 0x7f120022;
    public static final int cam = 0x7f120029;
    public static final int camera = 0x7f12002a;
    public static final int cikis = 0x7f12002e;
    public static final int cks = 0x7f12002f;
    public static final int com_google_firebase_crashlytics_mapping_file_id = 0x7f120031;
    public static final int connect = 0x7f120044;
    public static final int conner = 0x7f120045;
    public static final int connerror = 0x7f120046;
    public static final int default_web_client_id = 0x7f120048;
    public static final int details = 0x7f120049;
    public static final int editerr = 0x7f12004a;
    public static final int emerr = 0x7f12004b;
    public static final int enterpass = 0x7f12004c;
    public static final int flasttxt = 0x7f12008b;
    public static final int gcm_defaultSenderId = 0x7f12008c;
    public static final int google_api_key = 0x7f12008d;
    public static final int google_app_id = 0x7f12008e;
    public static final int google_crash_reporting_api_key = 0x7f12008f;
    public static final int google_storage_bucket = 0x7f120090;
    public static final int hataaudio = 0x7f120091;
    public static final int hatavideo = 0x7f120092;
    public static final int iptal = 0x7f120095;
    public static final int kamerahata = 0x7f120097;
    public static final int makeblack = 0x7f1200a3;
    public static final int monitor = 0x7f1200ba;
    public static final int needdev = 0x7f1200fe;
    public static final int nightmode = 0x7f1200ff;
    public static final int oyver = 0x7f120107;
    public static final int pass = 0x7f120108;
    public static final int pass2 = 0x7f120109;
    public static final int perm = 0x7f12010f;
    public static final int piptxt = 0x7f120110;
    public static final int project_id = 0x7f120111;
    public static final int scnqr = 0x7f120119;
    public static final int sorunolustu = 0x7f120120;
    public static final int startpro = 0x7f120121;
    public static final int startprodesc = 0x7f120122;
    public static final int startprologinerr = 0x7f120123;
    public static final int startsignin = 0x7f120124;
    public static final int startsignindesc = 0x7f120125;
    public static final int streamerinfo = 0x7f120127;
    public static final int streamerinfo2 = 0x7f120128;
    public static final int switchtxt = 0x7f120129;
    public static final int tebrikler = 0x7f12012a;
    public static final int teklif = 0x7f12012b;
    public static final int tmm = 0x7f12012c;
    public static final int tryagain = 0x7f12012d;
    public static final int vertwarn = 0x7f12012e;
    public static final int viewerinfo = 0x7f12012f;
    public static final int yeniver = 0x7f120130;
    public static final int yukleniyor = 0x7f120131;
    public static final int zoomtxt = 0x7f120132;
  }

  public static final class style {
    private style() {}

    public static final int BlackShadow = 0x7f130119;
    public static final int BlueButton = 0x7f13011a;
    public static final int CustomProgress = 0x7f13011e;
    public static final int Theme_FreeSecurityCamera = 0x7f130240;
    public static final int Theme_FreeSecurityCamera_AppBarOverlay = 0x7f130241;
    public static final int Theme_FreeSecurityCamera_PopupOverlay = 0x7f130242;
  }

  public static final class anim {
    private anim() {}

    public static final int btnanim = 0x7f020018;
  }

  public static final class transition {
    private transition() {}

    public static final int slide_in = 0x7f150000;
    public static final int slide_out = 0x7f150001;
  }

  public static final class xml {
    private xml() {}

    public static final int data_extraction_rules = 0x7f160000;
  }
}
