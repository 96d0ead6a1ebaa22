/*
 * Converts today's Gregorian date into SolarCalendar's year, month and day and formats them, and
 * also checks e-mail addresses. getCurrentShamsidate creates a SolarCalendar, whose constructor
 * runs calcSolarCalendar to fill the numbers and the month and weekday names, then joins the
 * numbers into a year/MM/dd string.
 */
package com.cyletro.charpa.HelperClasses;

import android.text.TextUtils;
import android.util.Patterns;

import java.util.Date;
import java.util.Locale;

public class Utilities {

    /**
     * Inner non-static class, so an instance needs an enclosing Utilities object.
     */
    private class SolarCalendar {
        public String strWeekDay = "";
        public String strMonth = "";
        int date;
        int month;
        int year;
        public SolarCalendar() {
            Date now = new Date();
            calcSolarCalendar(now);
        }
        public SolarCalendar(Date gdate) {
            calcSolarCalendar(gdate);
        }
        private void calcSolarCalendar(Date gDate) {
            // Date's deprecated getters count years from 1900, months from 0 and weekdays from 0
            // for Sunday, so year and month are shifted here.
            int gYear = gDate.getYear() + 1900;
            int gMonth = gDate.getMonth() + 1;
            int gDay = gDate.getDate();
            int gWeekday = gDate.getDay();
            // days before each Gregorian month, in a common year and in a leap year
            int[] daysBeforeMonth = { 0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334 };
            int[] daysBeforeMonthLeap = { 0, 31, 60, 91, 121, 152, 182, 213, 244, 274, 305, 335 };
            int ld;

            if (gYear % 4 != 0) {
                date = daysBeforeMonth[gMonth - 1] + gDay;
                // For 10 May 2023: 120 + 10 = 130, minus 79 is 51; 51 % 31 = 20, so month 51 / 31
                // + 1 = 2, day 20, year 2023 - 621 = 1402.
                if (date > 79) {
                    date = date - 79;
                    if (date <= 186) {
                        // An exact multiple of 31 would leave day 0, so that case keeps day 31 in
                        // the month below: 31 gives month 1, day 31.
                        if (date % 31 != 0) {
                            month = date / 31 + 1;
                            date = date % 31;
                        } else {
                            month = date / 31;
                            date = 31;
                        }
                    } else {
                        // For 1 October 2023: 274 - 79 = 195, minus 186 is 9, giving month 7, day
                        // 9.
                        date = date - 186;
                        if (date % 30 != 0) {
                            month = date / 30 + 7;
                            date = date % 30;
                        } else {
                            month = date / 30 + 6;
                            date = 30;
                        }
                    }
                    year = gYear - 621;
                } else {
                    // For 1 February 2023: 32 is not above 79 and 2023 % 4 is 3, so 10 is added to
                    // make 42, giving month 11, day 12, year 1401.
                    ld = (gYear > 1996 && gYear % 4 == 1) ? 11 : 10;
                    date = date + ld;
                    if (date % 30 != 0) {
                        month = date / 30 + 10;
                        date = date % 30;
                    } else {
                        month = date / 30 + 9;
                        date = 30;
                    }
                    year = gYear - 622;
                }
            } else {
                date = daysBeforeMonthLeap[gMonth - 1] + gDay;
                // For 10 May 2024: 121 + 10 = 131, minus 79 is 52, giving month 2, day 21, year
                // 1403.
                ld = gYear < 1996 ? 80 : 79;
                if (date > ld) {
                    date = date - ld;
                    if (date <= 186) {
                        if (date % 31 != 0) {
                            month = date / 31 + 1;
                            date = date % 31;
                        } else {
                            month = date / 31;
                            date = 31;
                        }
                    } else {
                        date = date - 186;
                        if (date % 30 != 0) {
                            month = date / 30 + 7;
                            date = date % 30;
                        } else {
                            month = date / 30 + 6;
                            date = 30;
                        }
                    }
                    year = gYear - 621;
                } else {
                    date = date + 10;
                    if (date % 30 != 0) {
                        month = date / 30 + 10;
                        date = date % 30;
                    } else {
                        month = date / 30 + 9;
                        date = 30;
                    }
                    year = gYear - 622;
                }
            }

            // Any month outside 1 to 12 leaves strMonth empty.
            switch (month) {
                case 1:
                    strMonth = "\u0641\u0631\u0648\u0631\u062f\u064a\u0646";
                    break;
                case 2:
                    strMonth = "\u0627\u0631\u062f\u064a\u0628\u0647\u0634\u062a";
                    break;
                case 3:
                    strMonth = "\u062e\u0631\u062f\u0627\u062f";
                    break;
                case 4:
                    strMonth = "\u062a\u064a\u0631";
                    break;
                case 5:
                    strMonth = "\u0645\u0631\u062f\u0627\u062f";
                    break;
                case 6:
                    strMonth = "\u0634\u0647\u0631\u064a\u0648\u0631";
                    break;
                case 7:
                    strMonth = "\u0645\u0647\u0631";
                    break;
                case 8:
                    strMonth = "\u0622\u0628\u0627\u0646";
                    break;
                case 9:
                    strMonth = "\u0622\u0630\u0631";
                    break;
                case 10:
                    strMonth = "\u062f\u064a";
                    break;
                case 11:
                    strMonth = "\u0628\u0647\u0645\u0646";
                    break;
                case 12:
                    strMonth = "\u0627\u0633\u0641\u0646\u062f";
                    break;
            }

            switch (gWeekday) {
                case 0:
                    strWeekDay = "\u064a\u06a9\u0634\u0646\u0628\u0647";
                    break;
                case 1:
                    strWeekDay = "\u062f\u0648\u0634\u0646\u0628\u0647";
                    break;
                case 2:
                    strWeekDay = "\u0633\u0647 \u0634\u0646\u0628\u0647";
                    break;
                case 3:
                    strWeekDay = "\u0686\u0647\u0627\u0631\u0634\u0646\u0628\u0647";
                    break;
                case 4:
                    strWeekDay = "\u067e\u0646\u062c \u0634\u0646\u0628\u0647";
                    break;
                case 5:
                    strWeekDay = "\u062c\u0645\u0639\u0647";
                    break;
                case 6:
                    strWeekDay = "\u0634\u0646\u0628\u0647";
                    break;
            }
        }
    }

    public static String getCurrentShamsidate(){

        // new Utilities() supplies the enclosing instance; the no-argument constructor converts
        // the current date.
        SolarCalendar calendar = new Utilities().new SolarCalendar();

        Locale locale = new Locale("en_US");
         // %02d pads month and day, so 10 May 2023 gives 1402/02/20; the year is not padded.
         return String.valueOf(calendar.year)+"/"+String.format(locale,"%02d",calendar.month)+"/"+String.format(locale,"%02d",calendar.date);
    }

    /**
     * False for null or empty input, otherwise true only if the whole sequence matches Android's
     * EMAIL_ADDRESS pattern.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
}
