/**
 * Assigns a fixed integer code to each kind of map item, from streets, regions and districts
 * through points of interest to area fills, and gives each code a lowercase text key in the name
 * array indexed by that code. The FIRST_ and LAST_ bounds split the codes into two contiguous
 * ranges, so a caller can classify a code with two comparisons. Codes, name entries and
 * Locale.OBJECT_TYPE labels line up by position, so inserting or reordering a code means changing
 * all three together.
 */
public class ObjectType {

/* 00 */ public static final int STREET       =  0;
/* 01 */ public static final int REGION       =  1;
/* 02 */ public static final int METRO_STATION=  2;
/* 03 */ public static final int LOGO       =  3;
/* 04 */ public static final int BARNAUL        =  4;
/* 05 */ public static final int LOGOA        =  5;
/* 06 */ public static final int LOGOB        =  6;
/* 07 */ public static final int LOGOC        =  7;
/* 08 */ public static final int LOGOD        =  8;
/* 09 */ public static final int RELIGION     =  9; 
/* 10*/  public static final int RELIGIONM    =10; 
/* 11*/  public static final int RELIGIONS    =11; 
/* 12*/  public static final int RELIGIOND    =12; 
/* 13*/  public static final int CITYHALL     =13; 
/* 14*/  public static final int GOVERNMENT   =14; 
/* 15*/  public static final int COMMUNITY    =15; 
/* 16*/  public static final int POLICE       =16; 
/* 17*/  public static final int COURT        =17; 
/* 18*/  public static final int PRISON       =18; 
/* 19*/  public static final int ATTORNEY     =19; 
/* 20*/  public static final int NOTARY       =20; 
/* 21*/  public static final int MONUMENT     =21; 
/* 22*/  public static final int ARCH         =22; 
/* 23*/  public static final int LANDMARK     =23; 
/* 24*/  public static final int SCENIC       =24; 
/* 25*/  public static final int RESTAURANT   =25; 
/* 26*/  public static final int CAFE         =26; 
/* 27*/  public static final int BAR          =27; 
/* 28*/  public static final int NIGHTCLUB    =28; 
/* 29*/  public static final int CASINO       =29; 
/* 30*/  public static final int ENTERTAINMENT=30; 
/* 31*/  public static final int CINEMA       =31; 
/* 32*/  public static final int THEATRE      =32; 
/* 33*/  public static final int LIBRARY      =33; 
/* 34*/  public static final int MUSEUM       =34; 
/* 35*/  public static final int PARK         =35; 
/* 36*/  public static final int DINING       =36; 
/* 37*/  public static final int FALLS        =37; 
/* 38*/  public static final int LODGING      =38; 
/* 39*/  public static final int CAMPING      =39; 
/* 40*/  public static final int RESTROOM     =40; 
/* 41*/  public static final int AIRPORT      =41; 
/* 42*/  public static final int PORT         =42; 
/* 43*/  public static final int STATIONJ     =43; 
/* 44*/  public static final int STATIONA     =44; 
/* 45*/  public static final int BUS          =45; 
/* 46*/  public static final int TROLLEYBUS   =46; 
/* 47*/  public static final int TRAM         =47; 
/* 48*/  public static final int TAXI         =48; 
/* 49*/  public static final int BEAUTY       =49; 
/* 50*/  public static final int BARBERSHOP   =50; 
/* 51*/  public static final int HALL         =51; 
/* 52*/  public static final int BOWLING      =52; 
/* 53*/  public static final int BILLIARDS    =53; 
/* 54*/  public static final int ARENA        =54; 
/* 55*/  public static final int STABLE       =55; 
/* 56*/  public static final int SWIMMING     =56; 
/* 57*/  public static final int LCE          =57; 
/* 58*/  public static final int BANK         =58; 
/* 59*/  public static final int AUTOMATED    =59; 
/* 60*/  public static final int CURRENCY     =60; 
/* 61*/  public static final int POWNSHOP     =61; 
/* 62*/  public static final int MARKET       =62; 
/* 63*/  public static final int SHOPDEALER   =63; 
/* 64*/  public static final int SUPERMARKET  =64; 
/* 65*/  public static final int SHOP         =65; 
/* 66*/  public static final int WAD          =66; 
/* 67*/  public static final int ZOOSHOP      =67; 
/* 68*/  public static final int SHOPPING     =68; 
/* 69*/  public static final int CEMETERY     =69; 
/* 70*/  public static final int MINE         =70; 
/* 71*/  public static final int AUTOSERVICE  =71; 
/* 72*/  public static final int CARWASH      =72; 
/* 73*/  public static final int PARKING      =73; 
/* 74*/  public static final int DEALER       =74; 
/* 75*/  public static final int AUTOMOBILE   =75; 
/* 76*/  public static final int FUEL         =76; 
/* 77*/  public static final int GAS          =77; 
/* 78*/  public static final int HOSPITAL     =78; 
/* 79*/  public static final int HOSPITALP    =79; 
/* 80*/  public static final int AIDSTATION   =80; 
/* 81*/  public static final int STOMATOLOGIST=81; 
/* 82*/  public static final int PHARMACY     =82; 
/* 83*/  public static final int VETERINARY   =83; 
/* 84*/  public static final int HOUSE        =84; 
/* 85*/  public static final int BUILD        =85; 
/* 86*/  public static final int TOWER        =86; 
/* 87*/  public static final int GHOST        =87; 
/* 88*/  public static final int SUDBIVISION  =88; 
/* 89*/  public static final int HOTEL        =89;
        
/* 90*/  public static final int GREEN  =90;  
/* 91*/  public static final int WATER  =91;  
/* 92*/  public static final int TEST   =92;  
/* 93*/  public static final int BUILDING =93;
        
        
        /**
         * Point-of-interest codes form the inclusive range 2 to 89, which is 88 codes. Because the
         * range starts at METRO_STATION, streets (0) and regions (1) fall outside it, while the
         * logo codes 3 to 8 fall inside.
         */
        public static final int FIRST_OBJECT = METRO_STATION;
        /**
         * The bound is inclusive: a code c is in the range when FIRST_OBJECT <= c && c <=
         * LAST_OBJECT, so HOTEL (89) itself belongs to it.
         */
        public static final int LAST_OBJECT  = HOTEL; 
         
        /**
         * Area codes form the inclusive range 90 to 93, four codes starting right after
         * LAST_OBJECT, so the two ranges never overlap.
         */
        public static final int FIRST_REGION = GREEN;
        /**
         * BUILDING is the highest code, so both name and Locale.OBJECT_TYPE need 94 entries for
         * index 93 to be valid.
         */
        public static final int LAST_REGION = BUILDING;

        /**
         * name[c] is the key for code c, and each entry is the lowercase form of the constant with
         * that value, except METRO_STATION, whose key is metro. The trailing comma after the last
         * entry adds no element, so the length stays 94, and a code below 0 or above 93 throws
         * ArrayIndexOutOfBoundsException.
         */
        public static final String name[] = {
                "street", "region", "metro", "logo", 

                "barnaul",
                "logoa",
                "logob",
                "logoc",
                "logod",

                "religion", 
                "religionm",
                "religions",
                "religiond",

                "cityhall",
                "government",
                "community",

                "police",
                "court",
                "prison",

                "attorney",
                "notary",

                "monument",
                "arch",
                "landmark",
                "scenic",

                "restaurant",
                "cafe",
                "bar",
                "nightclub",

                "casino",
                "entertainment",
                "cinema",
                "theatre",
                "library",
                "museum",

                "park",
                "dining",
                "falls",

                "lodging",
                "camping",
                "restroom",

                "airport",
                "port",
                "stationj",
                "stationa",
                "bus",
                "trolleybus",
                "tram",

                "taxi",
                "beauty",
                "barbershop",

                "hall",
                "bowling",
                "billiards",
                "arena",
                "stable",
                "swimming",
                "lce",

                "bank",
                "automated",
                "currency",

                "pownshop",
                "market",
                "shopdealer",
                "supermarket",
                "shop",
                "wad",
                "zooshop",
                "shopping",
                "cemetery",
                "mine",

                "autoservice",
                "carwash",
                "parking",
                "dealer",
                "automobile",
                "fuel",
                "gas",

                "hospital",
                "hospitalp",
                "aidstation",
                "stomatologist",
                "pharmacy",
                "veterinary",

                "house",
                "build",
                "tower",
                "ghost",
                "sudbivision",
                "hotel",

        "green",
            "water",
            "test",
            "building",
                 
        };        
 }
