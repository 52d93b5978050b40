/**
 * Holds the fixed user-interface text of the map application as static constants: command and
 * screen labels, status and error messages, the keypad help text, and display labels for map
 * object types indexed by their numeric type code. decodeString turns a byte array with one byte
 * per character into a String. It maps bytes with the high bit set into the Unicode block starting
 * at 0x0400 and keeps other bytes as their own character codes.
 */
public class Locale {
    /**
     * The labels are package-private and shared by the screens: RouteList uses EXPLAIN_ROUTE as
     * its title and SearchBox uses SEARCH_PATTERN as its prompt.
     */
    static final String QUIT      = "Выход";
    static final String BACK      = "Назад";
    static final String ZOOM_IN   = "Увеличить";
    static final String ZOOM_OUT  = "Уменьшить";
    static final String SEARCH    = "Поиск";
    static final String INDEX     = "Барсетка";
    static final String START_POINT = "Начало пути";
    static final String FINISH_POINT= "Конец пути";
    static final String SHORTEST_ROUTE = "Кратчайший путь";
    static final String FASTEST_ROUTE  = "Быстрейший путь";
    static final String SEARCH_PATTERN = "Префикс улицы";
    static final String SEARCH_RESULT  = "Результат поиска";
    static final String RESET      = "Общий план";
    static final String HELP       = "Помощь";
    static final String ERROR      = "Ошибка";
    static final String NO_OBJECT  = "Объект не выбран";
    static final String NO_ROUTE   = "Маршрут не найден";
    static final String START_POINT_SET    = "Начальная точка определена";
    static final String FINISH_POINT_SET   = "Конечная точка определена";
    static final String START_POINT_IS_NOT_SET   = "Начальная точка не задана";
    static final String FINISH_POINT_IS_NOT_SET  = "Конечная точка не задана";
    static final String CONFIRMATION= "Подтверждение";
    static final String METRO       = "Район";
    static final String STREET      = "Улица";
    /**
     * RouteForm uses TIME to label the formatted travel time and DISTANCE to label the raw route
     * distance number.
     */
    static final String TIME        = "Время";
    static final String DISTANCE    = "Расстояние";
    static final String EXPLAIN_ROUTE = "Описание пути";
    
    /**
     * This is a compile-time constant fixed at false, so it cannot be switched at run time.
     */
    static final boolean HORIZONTAL_STREET_NAMES = false;
    
    /**
     * Entry k is the label for the ObjectType constant whose value is k, so the 94 entries (0 to
     * 93) must keep the same order and count as those constants and ObjectType.name. A code
     * outside that range throws ArrayIndexOutOfBoundsException.
     */
    static final String OBJECT_TYPE[] = new String[] {
/* 00 */ "Улица",
/* 01 */ "Регион",
/* 02 */ "Район",
/* 03 */ "Mapster",
/* 04 */ "Барнаул",
/* 05 */ "logoа",
/* 06 */ "logoб",
/* 07 */ "logoц",
/* 08 */ "logoд",
/* 09 */ "Православные Храмы", 
/* 10*/  "Мечети", 
/* 11*/  "Синагоги", 
/* 12*/  "Дом Молитвы", 
/* 13*/  "Мэрия", 
/* 14*/  "Гос.Органы", 
/* 15*/  "ЗАГС", 
/* 16*/  "Милиция", 
/* 17*/  "Суд", 
/* 18*/  "Тюрьма", 
/* 19*/  "Адвакатура", 
/* 20*/  "Нотариат", 
/* 21*/  "Монумент", 
/* 22*/  "Памятники", 
/* 23*/  "Красиво", 
/* 24*/  "Отдых",
/* 25*/  "Ресторан", 
/* 26*/  "Кафе", 
/* 27*/  "Бар", 
/* 28*/  "Клуб", 
/* 29*/  "Казино", 
/* 30*/  "Танцы", 
/* 31*/  "Кинотеатр", 
/* 32*/  "Театр", 
/* 33*/  "Библиотеки", 
/* 34*/  "Музеи", 
/* 35*/  "Парк", 
/* 36*/  "Столовая", 
/* 37*/  "Баня", 
/* 38*/  "Гостиница", 
/* 39*/  "Ночлежка", 
/* 40*/  "Туалет", 
/* 41*/  "Аэропорт", 
/* 42*/  "Порт", 
/* 43*/  "Вокзал", 
/* 44*/  "АвтоВокзал", 
/* 45*/  "Автобус",
/* 46*/  "Троллейбус", 
/* 47*/  "Трамвай", 
/* 48*/  "Такси", 
/* 49*/  "Салон", 
/* 50*/  "Парикмахерская",
/* 51*/  "Спорт Клуб", 
/* 52*/  "Боулинг", 
/* 53*/  "Бильярд", 
/* 54*/  "Стадион", 
/* 55*/  "Ипподром", 
/* 56*/  "Бассейн", 
/* 57*/  "Каток", 
/* 58*/  "Банк", 
/* 59*/  "Банкомат", 
/* 60*/  "Касса", 
/* 61*/  "Ломбард",
/* 62*/  "Рынок", 
/* 63*/  "Торговый Центр", 
/* 64*/  "СуперМаркет", 
/* 65*/  "Магазин", 
/* 66*/  "Комок", 
/* 67*/  "Зоомагазин", 
/* 68*/  "Торговля",
/* 69*/  "Кладбище", 
/* 70*/  "Ритуальные", 
/* 71*/  "Автосервис", 
/* 72*/  "Автомойка", 
/* 73*/  "Автостоянка", 
/* 74*/  "Автосалон", 
/* 75*/  "Авто-Мото", 
/* 76*/  "АЗС-Бензин", 
/* 77*/  "АЗС-Газ", 
/* 78*/  "Больница", 
/* 79*/  "Поликлиника", 
/* 80*/  "ТравмоПункт",
/* 81*/  "Стомотология", 
/* 82*/  "Аптека", 
/* 83*/  "Ветеринар", 
/* 84*/  "Сооружение", 
/* 85*/  "Здание", 
/* 86*/  "Башня", 
/* 87*/  "Недотрой", 
/* 88*/  "Долгострой",
/* 89*/  "Мотель",
/* 90*/  "green",  
/* 91*/  "water",  
/* 92*/  "test",  
/* 93*/  "building",
        
    };
    
    /**
     * Each bracketed key is a phone keypad key followed by the map action it triggers, one per
     * newline-separated line.
     */
    static final String HELP_TEXT = 
                "Другие программы из проекта Вы можете найти на сайте http://mapster.example..., а вопросы на мыло mapster@mail.example[1] налево и вверх\n"
                +"[2] вверх\n"
                +"[3] направо и вверх\n"
                +"[4] налево\n"
                +"[5] поиск\n"
                +"[6] направо\n"
                +"[7] налево и вниз\n"
                +"[8] вниз\n"
                +"[9] направо и вниз\n"
                +"[*] увеличить\n"
                +"[0] общий план\n"
                +"[#] уменьшить\n";

    /**
     * Each byte is converted on its own to one char, so the result has the same length as the
     * input, and bytes 0 to 127 keep their code unchanged.
     */
    static String decodeString(byte[] b) 
    {
        char[] c = new char[b.length];
        for (int i = 0; i < b.length; i++) {
            int x = b[i];    
            // Negative bytes are those with the high bit set, and masking with 0x7F leaves the low
            // seven bits that the two special cases below test.
            if (x < 0) { 
                x &= 0x7F;            
                // handle cyrillic letters
                if (x == 0x28) { 
                    x = 0x0401; // russian capital letter `yo'
                } else if (x == 0x38) { 
                    x = 0x0451; // russian letter `yo'
                } else { 
                    // This uses the signed byte rather than the masked x. For byte 0xC0 (-64), -64
                    // + 0x50 = 0x10, and 0x0400 | 0x10 gives char 0x0410.
                    x = 0x0400 | (b[i] + 0x50); 
                }
            }
            c[i] = (char)x;
        }
        return new String(c);
    }

}
