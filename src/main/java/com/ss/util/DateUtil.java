/*
 * Formats today's or yesterday's date, in the default time zone, as an eight-digit yyyyMMdd
 * integer, so later days compare greater.
 */
package com.ss.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.springframework.stereotype.Component;

@Component
public class DateUtil {

    public static Integer getDate(){
// 获取当前日期，并转换成yyyyMMdd格式的Integer类型
        Date dNow = new Date();
        SimpleDateFormat ft = new SimpleDateFormat("yyyyMMdd");
        return Integer.valueOf(ft.format(dNow));
    }
    /**
     * Calendar.add rolls across month and year boundaries, so the first of a month yields the
     * previous month's last day; unlike getDate this needs an instance.
     */
    public  Integer getUpDate()
    {
        SimpleDateFormat sj = new SimpleDateFormat("yyyyMMdd");
        Date d = new Date(); //当前时间
        Calendar calendar =  Calendar.getInstance();
        calendar.setTime(d);
        calendar.add(Calendar.DATE,-1);
        return  Integer.valueOf(sj.format(calendar.getTime()));
    }
    public static void main(String[] args) throws ParseException {

        // Prints the current epoch time in milliseconds.
        System.out.println( String.valueOf(System.currentTimeMillis()));
    }
}
