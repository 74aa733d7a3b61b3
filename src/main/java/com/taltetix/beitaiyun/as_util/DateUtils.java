/*
 * Formats the current time, shifted by a chosen number of days or years, into fixed text patterns,
 * and does small calendar sums on year, month and day numbers passed in. Every method is static
 * and makes its own Calendar and SimpleDateFormat on each call, so calls share no state. Month
 * arguments are one-based and reduced by one before Calendar.set, except in getMonthDateNum, which
 * passes the month straight through as the zero-based Calendar field. Several methods build a
 * dashed date and split it on the dashes to rebuild it with 年, 月 and 日.
 */
package com.taltetix.beitaiyun.as_util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtils {
    /**
     * Returns the Calendar day-of-week number for dt, or for now when dt is null, with Sunday 1
     * and Saturday 7. The value is reduced by one to index a table that holds the same numbers, so
     * Wednesday (4) reads index 3 and gives 4 back.
     */
    public static int getWeekOfDate(Date dt) {
        int[] weekDays = {1, 2, 3, 4, 5, 6, 7};
        Calendar cal = Calendar.getInstance();
        if (dt != null)
            cal.setTime(dt);
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0)
            w = 0;
        return weekDays[w];
    }

    /**
     * Picks a text form of the current time by code. Code 1 gives today as yyyy-MM-dd, and 2 to 6
     * give the date that many days back. Code 7 gives the two-digit month, 8 this week's Sunday, 9
     * the year thirty years back and 10 HH:mm. Code 50 gives full date and time, 100 and 102 the
     * current year, and 101 the year three days back. Codes 103 to 105 give full date and time
     * one, seven or thirty days back, and -1 gives today in 年月日 form. Any other code matches no
     * case and returns null.
     */
    public static String getDate(int type) {
        Date date = new Date();
        String strTime = null;
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        switch (type) {
            case 1:
                // 获取当天的日期
                SimpleDateFormat simpleDateformat2 = new SimpleDateFormat(
                        "yyyy-MM-dd");
                calendar.add(Calendar.DATE, 0);
                date = calendar.getTime();
                strTime = simpleDateformat2.format(date).toString();
                break;
            case 2:
                // 获取2天前的日期
                SimpleDateFormat simpleDateformat3 = new SimpleDateFormat(
                        "yyyy-MM-dd");
                calendar.add(Calendar.DATE, -2);
                date = calendar.getTime();
                strTime = simpleDateformat3.format(date).toString();
                break;
            case 3:
                // 获取3天前的日期
                SimpleDateFormat simpleDateformat4 = new SimpleDateFormat(
                        "yyyy-MM-dd");
                calendar.add(Calendar.DATE, -3);
                date = calendar.getTime();
                strTime = simpleDateformat4.format(date).toString();
                break;
            case 4:
                // 获取4天前的日期
                SimpleDateFormat simpleDateformat5 = new SimpleDateFormat(
                        "yyyy-MM-dd");
                calendar.add(Calendar.DATE, -4);
                date = calendar.getTime();
                strTime = simpleDateformat5.format(date).toString();
                break;
            case 5:
                // 获取5天前的日期
                SimpleDateFormat simpleDateformat6 = new SimpleDateFormat(
                        "yyyy-MM-dd");
                calendar.add(Calendar.DATE, -5);
                date = calendar.getTime();
                strTime = simpleDateformat6.format(date).toString();
                break;
            case 6:
                // 获取6天前的日期
                SimpleDateFormat simpleDateformat7 = new SimpleDateFormat(
                        "yyyy-MM-dd");
                calendar.add(Calendar.DATE, -6);
                date = calendar.getTime();
                strTime = simpleDateformat7.format(date).toString();
                break;
            case 7:
                // 获取当前的月份
                SimpleDateFormat simpleDateformat8 = new SimpleDateFormat("MM");
                calendar.add(Calendar.DATE, 0);
                date = calendar.getTime();
                strTime = simpleDateformat8.format(date).toString();
                break;
            case 8:
                // 获取本周星期日的日期
                SimpleDateFormat simpleDateformat = new SimpleDateFormat(
                        "yyyy-MM-dd");
                // Reads the weekday from a separate Calendar for now. Stepping back DAY_OF_WEEK
                // minus one days lands on Sunday: Thursday (5) steps back 4 days, and Sunday (1)
                // steps back 0. The returned text keeps a trailing dash.
                int day_of_week = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                int minusDay = day_of_week - 1;
                calendar.add(Calendar.DATE, -minusDay);
                date = calendar.getTime();
                strTime = simpleDateformat.format(date).toString() + "-";
                break;

            case 9:
                // 获取30年前的年份
                SimpleDateFormat simpleDateformat200 = new SimpleDateFormat(
                        "yyyy");
                // Only the year field moves, and the pattern shows only the year, so the result is
                // the current year number minus thirty.
                calendar.add(Calendar.YEAR, -30);
                date = calendar.getTime();
                strTime = simpleDateformat200.format(date).toString();
                break;
            case 10:
                // 获取当前的时间
                SimpleDateFormat simpleDateformat10 = new SimpleDateFormat(
                        "HH:mm");
                calendar.add(Calendar.DATE, 0);
                date = calendar.getTime();
                strTime = simpleDateformat10.format(date).toString();
                break;
            case 50:
                // 获取当前的日期和时间
                SimpleDateFormat simpleDateformat50 = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                calendar.add(Calendar.DATE, 0);
                date = calendar.getTime();
                strTime = simpleDateformat50.format(date).toString();
                break;
            case 100:
                // 获取当年的年份
                SimpleDateFormat simetimeY = new SimpleDateFormat(
                        "yyyy");
                calendar.add(Calendar.DATE, 0);
                date = calendar.getTime();
                strTime = simetimeY.format(date).toString();
                break;
            case 101:
                // 获取当天的前3天年份
                SimpleDateFormat simetimeY1 = new SimpleDateFormat(
                        "yyyy");
                // Differs from code 100 only in the first three days of January, when three days
                // back falls in the previous year.
                calendar.add(Calendar.DATE, -3);
                date = calendar.getTime();
                strTime = simetimeY1.format(date).toString();
                break;
            case 102:
                // 获取当年的年份
                SimpleDateFormat simetimeY2 = new SimpleDateFormat(
                        "yyyy");
                calendar.add(Calendar.DATE, 0);
                date = calendar.getTime();
                strTime = simetimeY2.format(date).toString();
                break;
            case 103:

                // 获取近一天的时间段
                SimpleDateFormat simetimeY3 = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                // Codes 103 to 105 keep the current time of day and subtract whole days, so 105
                // means thirty days back, not one calendar month.
                calendar.add(Calendar.DATE, -1);
                date = calendar.getTime();
                strTime = simetimeY3.format(date).toString();
                break;
            case 104:

                // 获取近一周的时间段
                SimpleDateFormat simetimeY4 = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                calendar.add(Calendar.DATE, -7);
                date = calendar.getTime();
                strTime = simetimeY4.format(date).toString();
                break;
            case 105:

                // 获取近一月的时间段
                SimpleDateFormat simetimeY5 = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                calendar.add(Calendar.DATE, -30);
                date = calendar.getTime();
                strTime = simetimeY5.format(date).toString();
                break;
            // 获取当天的日期（年月日格式）
            case -1:
                SimpleDateFormat lastWeek = new SimpleDateFormat("yyyy-MM-dd");
                calendar.add(Calendar.DATE, 0);
                date = calendar.getTime();
                // split drops trailing empty strings, so the added dash gives no fourth part, and
                // year, month and day are rejoined with 年, 月 and 日.
                strTime = lastWeek.format(date).toString() + "-";
                String[] lastW = strTime.split("-");
                strTime = lastW[0] + "年" + lastW[1] + "月" + lastW[2] + "日";
                break;

        }
        return strTime;
    }

    /**
     * Returns the yyyy-MM month of the day i days before now. A negative i moves forward, and 0
     * gives the current month.
     */
    public static String getYearOrMonth(int i) {
        Date date = new Date();
        String strTime = null;
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        SimpleDateFormat getI = new SimpleDateFormat("yyyy-MM");
        calendar.add(Calendar.DATE, -i);
        date = calendar.getTime();
        strTime = getI.format(date).toString();
        return strTime;
    }

    /**
     * Returns the yyyy-MM-dd date i days before now, with no trailing dash. A negative i gives a
     * future date.
     */
    public static String getYearOrDay(int i) {
        Date date = new Date();
        String strTime = null;
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        SimpleDateFormat getI = new SimpleDateFormat("yyyy-MM-dd");
        calendar.add(Calendar.DATE, -i);
        date = calendar.getTime();
        strTime = getI.format(date).toString() + "-";
        strTime = getI.format(date).toString();
        return strTime;
    }

    /**
     * Same day arithmetic as getYearOrDay, but the dashed text is split and rebuilt in 年月日 form.
     */
    public static String getYearOrDays(int i) {
        Date date = new Date();
        String strTime = null;
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        SimpleDateFormat getI = new SimpleDateFormat("yyyy-MM-dd");
        calendar.add(Calendar.DATE, -i);
        date = calendar.getTime();
        strTime = getI.format(date).toString() + "-";
        String[] getTime = strTime.split("-");
        strTime = getTime[0] + "年" + getTime[1] + "月" + getTime[2] + "日";
        return strTime;
    }

    /**
     * 判断该年是否为闰年
     *
     * @param year
     * @return 如果该年是闰年则返回366 如果该年不是闰年则返回365
     * @描述闰年的定义：(1)普通闰年:能被4整除但不能被100整除的年份为普通闰年。(2)世纪闰年:能被400
     * 整除的年份为世纪闰年。(3)年份是闰年则全年为366天。
     */
    public static int getYearDatenum(int year) {
        int datenum = 365;

        // For example, 1900 is divisible by 100 but not by 400, so it gives 365, while 2000 is
        // divisible by 400 and gives 366.
        if (((year % 4 == 0) && !(year % 100 == 0)) || (year % 400 == 0)) {
            datenum = 366;
        }

        return datenum;
    }

    // 根据日期算所在周的起止日期
    public static String convertWeekByDate(int year, int month, int days) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
        Calendar cal = Calendar.getInstance();// 获得当前日期
        // The time-of-day fields keep the current moment's values, which the yyyy-MM-dd output
        // ignores.
        cal.set(year, month - 1, days);
        // 要计算的日期是周日时先减一天
        int dayWeek = cal.get(Calendar.DAY_OF_WEEK);// 获得当前日期是一个星期的第几天
        // Without this step, Sunday (1) would give a positive offset below and map to the
        // following Monday. Moving it to Saturday keeps it as the last day of a Monday-started
        // week.
        if (1 == dayWeek) {
            cal.add(Calendar.DAY_OF_MONTH, -1);
        }
        cal.setFirstDayOfWeek(Calendar.MONDAY);// 设置一个星期的第一天，按中国的习惯一个星期的第一天是星期一
        // Changing the first day of the week does not renumber DAY_OF_WEEK, so Monday stays 2.
        // Thursday (5) gives an offset of 2 − 5 = −3 back to Monday, and adding 6 then reaches
        // that week's Sunday.
        int day = cal.get(Calendar.DAY_OF_WEEK);
        System.out.println("日期为:" + day);
        cal.add(Calendar.DATE, cal.getFirstDayOfWeek() - day);// 给当前日期减去day与一个星期第一天的差值
        String imptimeBegin = sdf.format(cal.getTime());
        System.out.println("所在周星期一的日期：" + imptimeBegin);
        cal.add(Calendar.DATE, 6);
        String imptimeEnd = sdf.format(cal.getTime());
        System.out.println("所在周星期日的日期：" + imptimeEnd);
        String[] begin = imptimeBegin.split("-");
        String[] end = imptimeEnd.split("-");
        return begin[0] + "年" + begin[1] + "月" + begin[2] + "日 至 " + end[0] + "年" + end[1] + "月" + end[2] + "日";
    }

    /**
     * 求某年某月的天数
     *
     * @param year
     * @param month
     * @return
     */
    public static int getMonthDateNum(int year, int month) {
        // The month is the zero-based Calendar value, so 1 asks for February. The day of month is
        // set to 1 so that a current day such as the 31st cannot roll into the next month.
        // getActualMaximum then gives 28 to 31, and a header line is printed to standard output.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        System.out.println("------------" + c.get(Calendar.YEAR) + "年"
                + (c.get(Calendar.MONTH) + 1) + "月的天数和周数-------------");
        return c.getActualMaximum(Calendar.DATE);
    }

    /**
     * The month is one-based. Returns DAY_OF_WEEK for that date, Sunday 1 through Saturday 7, and
     * also prints the date and the number to standard output.
     */
    public static int getWeeks(int year, int month, int days) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
        Calendar cal = Calendar.getInstance();// 获得当前日期
        cal.set(year, month - 1, days);
        System.out.println("要计算日期为:" + sdf.format(cal.getTime())); // 输出日期结果
        int day = cal.get(Calendar.DAY_OF_WEEK);// 获得当前日期是一个星期的第几天
        System.out.println("当前日期是一个星期的第几天:" + day);
        return day;
    }
    /**
     * 计算两个日期之间相差的天数
     *
     * @param startYear
     * @param startMonth
     * @param startDay
     * @param endYear
     * @param endMonth
     * @param endDay
     * @return
     */
    public static String getIntervalDays(int startYear, int startMonth, int startDay,
                                          int endYear, int endMonth, int endDay) {
        Calendar startday = Calendar.getInstance();
        startday.set(startYear, startMonth - 1, startDay);
        Calendar endday = Calendar.getInstance();
        endday.set(endYear, endMonth - 1, endDay);
        // Swapping makes the result independent of argument order and never negative.
        if (startday.after(endday)) {
            Calendar cal = startday;
            startday = endday;
            endday = cal;
        }
        long sl = startday.getTimeInMillis();
        long el = endday.getTimeInMillis();
        long ei = el - sl;
        // Rounded to whole days, as the two times of day differ by milliseconds or a DST hour.
        // The same date on both sides gives "0".
        return String.valueOf(Math.round(ei / (1000.0 * 60 * 60 * 24)));
    }
}
