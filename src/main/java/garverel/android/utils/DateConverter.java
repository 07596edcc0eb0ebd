/*
 * Turns the server's date-time strings into Russian display text or epoch milliseconds.
 * getOrderDate reads fixed character positions, applies the device's raw time zone offset in whole
 * hours, and builds a weekday, day, month-name and time string. The helpers map Calendar weekday
 * constants and 1-based month numbers to Russian names or abbreviations, and return "" for any
 * value out of range.
 */
package garverel.android.utils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DateConverter{
    public static final String TAG = "MY_LOG"+DateConverter.class.getSimpleName();

    /**
     * The input must have one leading character, such as a quote, before the date. Characters 1 to
     * 16 are kept, so year, month, day, hour and minute sit at offsets 0, 5, 8, 11 and 14.
     */
    public static String getOrderDate(String date){
        String input = date.subSequence(1,17).toString();
        int year = Integer.parseInt(input.substring(0,4));
        int day = Integer.parseInt(input.substring(8,10));
        int month = Integer.parseInt(input.substring(5,7));
        // Integer division keeps whole hours, so an offset of 10800000 adds 3 and a 5.5-hour
        // offset adds only 5. GregorianCalendar is lenient by default, so hour 22 plus 3 rolls
        // over to 1:00 the next day.
        int hour = Integer.parseInt(input.substring(11,13)) + TimeZone.getDefault().getRawOffset()/3600000;
        int min = Integer.parseInt(input.substring(14));
        // Calendar months are zero-based; getMonth below takes the month number from 1.
        GregorianCalendar calendar = new GregorianCalendar(year, month - 1, day, hour, min);

        // Produces text like "Пн 5 марта, 9:07": minutes are zero-padded but hours are not.
        return getDayOfWeek(calendar.get(Calendar.DAY_OF_WEEK))
                +" "+calendar.get(Calendar.DAY_OF_MONTH)
                +" "+getMonth(calendar.get(Calendar.MONTH) + 1)
                +", "+calendar.get(Calendar.HOUR_OF_DAY)
                +":"+(calendar.get(Calendar.MINUTE) < 10 ? "0" + calendar.get(Calendar.MINUTE) : calendar.get(Calendar.MINUTE));
    }

    private static String getDayOfWeek(int dayOfWeek) {
        switch (dayOfWeek){
            case Calendar.THURSDAY: return "Чт";
            case Calendar.FRIDAY: return "Пт";
            case Calendar.SATURDAY: return "Сб";
            case Calendar.SUNDAY: return "Вс";
            case Calendar.MONDAY: return "Пн";
            case Calendar.TUESDAY: return "Вт";
            case Calendar.WEDNESDAY: return "Ср";
        }
        return "";
    }

    public static String getDayOfWeekFull(int dayOfWeek) {
        switch (dayOfWeek){
            case Calendar.THURSDAY: return "Четверг";
            case Calendar.FRIDAY: return "Пятница";
            case Calendar.SATURDAY: return "Суббота";
            case Calendar.SUNDAY: return "Воскресение";
            case Calendar.MONDAY: return "Понедельник";
            case Calendar.TUESDAY: return "Вторник";
            case Calendar.WEDNESDAY: return "Среда";
        }
        return "";
    }

    public static String getMonthShort(int month) {
        switch (month){
            case 1: return "янв.";
            case 2: return "фев.";
            case 3: return "мар.";
            case 4: return "апр.";
            case 5: return "мая";
            case 6: return "июн.";
            case 7: return "июл.";
            case 8: return "авг.";
            case 9: return "сен.";
            case 10: return "окт.";
            case 11: return "ноя.";
            case 12: return "дек.";
        }
        return "";
    }

    private static String getMonth(int month) {
        switch (month){
            case 1: return "января";
            case 2: return "февраля";
            case 3: return "марта";
            case 4: return "апреля";
            case 5: return "мая";
            case 6: return "июня";
            case 7: return "июля";
            case 8: return "августа";
            case 9: return "сентября";
            case 10: return "октября";
            case 11: return "ноября";
            case 12: return "декабря";
        }
        return "";
    }

    /**
     * All double quotes are removed first. Seconds and anything after the minutes are ignored. The
     * raw offset, which excludes daylight saving, is then added in milliseconds.
     */
    public static long getDateTimeInMilliseconds(String input){
        String dateTime = input.replaceAll("\"", "");
        GregorianCalendar calendar = new GregorianCalendar(Integer.parseInt(dateTime.split("T")[0].split("-")[0]),
                Integer.parseInt(dateTime.split("T")[0].split("-")[1]) - 1,
                Integer.parseInt(dateTime.split("T")[0].split("-")[2]),
                Integer.parseInt(dateTime.split("T")[1].split(":")[0]),
                Integer.parseInt(dateTime.split("T")[1].split(":")[1]));
        calendar.add(Calendar.MILLISECOND, TimeZone.getDefault().getRawOffset());
        return calendar.getTimeInMillis();
    }
}
