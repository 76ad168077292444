/*
 * Formats the current time and parses or shifts dates with SimpleDateFormat patterns, using the
 * device's default locale and time zone. Two day-first patterns recur: dd/MM/yyyy HH:mm
 * (fechaActual, fechaActual_ws_slash, sumarHorasFecha) and dd-MM-yyyy HH:mm (fechaActual_Service,
 * fechaActual_wsDATE, compararFechasConDate). A string built with one pattern parses back only
 * through a method that uses the same pattern. Parse failures are caught and printed, and the
 * method then returns null, an empty string or false instead of throwing. Calendar helpers shift a
 * Date by minutes, hours or days, and calculateAge derives whole years from a birth date.
 */
package zenlavia.com.vivamascerca.util;

import android.annotation.SuppressLint;
import android.util.Log;

import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UtilFecha {

	@SuppressLint("SimpleDateFormat")
	public static String fechaActual() {

		Date date = new Date();

		// Slash pattern on a 24-hour clock; the same text is printed to standard output and
		// returned.
		SimpleDateFormat hourdateFormat = new SimpleDateFormat(
				"dd/MM/yyyy HH:mm");

		System.out.println("Hora y fecha: " + hourdateFormat.format(date));


		return hourdateFormat.format(date);

	}

	/**
	 * Parses dash-pattern text such as the output of fechaActual_Service, and returns null when
	 * the text does not match, so callers must check the result.
	 */
	@SuppressLint("SimpleDateFormat")
	public static Date fechaActual_wsDATE(String fecha) {

		java.util.Date fecha_ul = null;

		SimpleDateFormat formato = new SimpleDateFormat("dd-MM-yyyy HH:mm");

		try {
			fecha_ul = formato.parse(fecha);
		} catch (ParseException ex) {

			ex.printStackTrace();

		}

		return fecha_ul;
	}

	public static String fechaActualSer() {

		Date date = new Date();

		SimpleDateFormat hourdateFormat = new SimpleDateFormat(
				"dd-MM-yyyy HH:mm");

		System.out.println("Hora y fecha: " + hourdateFormat.format(date));

		return hourdateFormat.format(date);

	}

	/**
	 * Parses with a pattern the caller supplies and returns null for unparsable text; an invalid
	 * pattern makes the SimpleDateFormat constructor throw IllegalArgumentException, which is not
	 * caught here.
	 */
	@SuppressLint("SimpleDateFormat")
	public static Date getDateString(String fecha, String formatDate) {

		Date date = null;

		SimpleDateFormat formato = new SimpleDateFormat(formatDate);

		try {
			date = formato.parse(fecha);
		} catch (ParseException ex) {

			ex.printStackTrace();

		}

		return date;

	}

	/**
	 * Slash-pattern counterpart of fechaActual_wsDATE, also returning null when the text does not
	 * match.
	 */
	@SuppressLint("SimpleDateFormat")
	public static Date fechaActual_ws_slash(String fecha) {

		java.util.Date fecha_ul = null;

		SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy HH:mm");

		try {
			fecha_ul = formato.parse(fecha);
		} catch (ParseException ex) {

			ex.printStackTrace();

		}

		return fecha_ul;
	}

	@SuppressLint("SimpleDateFormat")
	public static String fechaActual_ws() {

		Date date = new Date();

		SimpleDateFormat hourdateFormat = new SimpleDateFormat(
				"dd-MM-yyyy HH:mm");

		// Replaces the one space between date and time with %20, so the returned text contains no
		// literal space.
		String fecha = reemplazarSpace(hourdateFormat.format(date));




		return fecha;

	}
	
	/**
	 * Plain dash-pattern timestamp, the form that fechaActual_wsDATE and compararFechasConDate
	 * parse back.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String fechaActual_Service() {

		Date date = new Date();

		SimpleDateFormat hourdateFormat = new SimpleDateFormat(
				"dd-MM-yyyy HH:mm");




		
		String fecha  = hourdateFormat.format(date);

		return fecha;

	}

	/**
	 * Builds a new string with each space replaced by %20 and every other character copied, so "a
	 * b c" becomes "a%20b%20c"; empty input gives empty output, and null input throws
	 * NullPointerException at length().
	 */
	public static String reemplazarSpace(String text) {
		String cadena_original = text;
		String cadena_nueva = "";
		int limite_cadena = cadena_original.length();
		for (int i = 0; i < limite_cadena; i++) {
			if (cadena_original.charAt(i) == ' ')
				cadena_nueva += "%20";
			else
				cadena_nueva += cadena_original.charAt(i);
		}

		return cadena_nueva;
	}

	@SuppressLint("SimpleDateFormat")
	public static String fechaActualSH() {

		Date date = new Date();

		// Date only, with no time part.
		SimpleDateFormat hourdateFormat = new SimpleDateFormat("dd/MM/yyyy");

		return hourdateFormat.format(date);

	}

	public static String obtenerFechaEnviar() {

		Date date = new Date();

		// Year-first with seconds, and every field has a fixed width, so sorting these strings as
		// text puts them in time order.
		SimpleDateFormat hourdateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");

		return hourdateFormat.format(date);

	}

	/**
	 * Parses slash-pattern text, adds the hours through Calendar so that day, month and year roll
	 * over (22:30 plus 3 gives 01:30 of the next day), and formats the result in the same pattern.
	 * Negative hours move back in time, and unparsable input returns an empty string.
	 */
	public static String sumarHorasFecha(int horas, String fecha) {
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		Date d1 = null;
		String fecha_ul = "";
		
			try {
				d1 = df.parse(fecha);
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(d1);
				calendar.add(Calendar.HOUR, horas);

				Date date = calendar.getTime();
				fecha_ul = df.format(date);
				

			} catch (ParseException e) {
				e.printStackTrace();
			}catch (android.net.ParseException e1) {
				e1.printStackTrace();
			}


		
		
		return fecha_ul;
	}

	@SuppressLint("SimpleDateFormat")
	public static String fechaActual_ws_Cambio() {

		String fecha = "";

		Date date = new Date();

		SimpleDateFormat hourdateFormat = new SimpleDateFormat(
				"dd-MM-yyyy HH:mm");

		fecha = hourdateFormat.format(date);




		return fecha;

	}

	@SuppressLint("SimpleDateFormat")
	public static String fechaActual_sl() {

		Date date = new Date();

		SimpleDateFormat hourdateFormat = new SimpleDateFormat(
				"dd/MM/yyyy HH:mm");

		String fecha = hourdateFormat.format(date);




		return fecha;

	}

	/**
	 * Formats any Date in the dash pattern that fechaActual_wsDATE parses, dropping seconds.
	 */
	public static String convertirFechaString(java.util.Date fecha) {
		Format formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm");
		return formatter.format(fecha);
	}

	public void hora() {

	}

	/**
	 * Returns a new Date and leaves the argument unchanged, because the Calendar holds its own
	 * copy of the time; negative minutes move backwards.
	 */
	public static Date addMinutesToDate(Date date, int minutes) {

		final Calendar calendarDate = Calendar.getInstance();

		calendarDate.setTime(date);

		calendarDate.add(Calendar.MINUTE, minutes);

		return calendarDate.getTime();
	}

	/**
	 * Adds the minutes argument as hours, through Calendar.HOUR.
	 */
	public static Date addHoraToDate(Date date, int minutes) {

		final Calendar calendarDate = Calendar.getInstance();

		calendarDate.setTime(date);

		calendarDate.add(Calendar.HOUR, minutes);

		return calendarDate.getTime();
	}

	/**
	 * Adds the minutes argument as days, with month and year rolling over, so adding 1 to the last
	 * day of a month gives the first day of the next month.
	 */
	public static Date addDiaToDate(Date date, int minutes) {

		final Calendar calendarDate = Calendar.getInstance();

		calendarDate.setTime(date);

		calendarDate.add(Calendar.DAY_OF_MONTH, minutes);

		return calendarDate.getTime();
	}

	/**
	 * Returns true only when fecha1 is strictly later than fechaActual, both in the dash pattern;
	 * an earlier or equal date, or text that fails to parse, gives false.
	 */
	public static boolean compararFechasConDate(String fecha1,
			String fechaActual) {



		java.util.Date fechaDate1 = null;
		java.util.Date fechaDate2 = null;
		boolean mayor = false;
		try {
			SimpleDateFormat formateador = new SimpleDateFormat(
					"dd-MM-yyyy HH:mm");
			try {
				fechaDate1 = formateador.parse(fecha1);
				fechaDate2 = formateador.parse(fechaActual);

				System.out.println("Parametro Date Fecha 1 = " + fechaDate1
						+ "\nParametro Date fechaActual = "
						+ fechaDate2 + "\n");

				if (fechaDate1.before(fechaDate2)) {
					mayor = false;

				}
				else if (fechaDate2.before(fechaDate1)) {

					mayor = true;

				} else {
					mayor = false;
				}
			} catch (ParseException ex) {
				ex.printStackTrace();
			}
		} catch (android.net.ParseException ex) {

			System.out.println("Se Produjo un Error!!!  " + ex.getMessage());
		}
		return mayor;
	}

	/**
	 * Reads today's year, month and day before setTime replaces the calendar's time with the birth
	 * date, so a single Calendar serves both readings.
	 */
	public static int calculateAge(Date bornDate) {Calendar cal = Calendar.getInstance();
		
	    int year1 = cal.get(Calendar.YEAR);
	    int month1 = cal.get(Calendar.MONTH);
	    int day1 = cal.get(Calendar.DAY_OF_MONTH);
	    
	    cal.setTime(bornDate);
	    
	    Log.e("a\ufffdo", year1+"");
	    
	    int year2 = cal.get(Calendar.YEAR);
	    int month2 = cal.get(Calendar.MONTH);
	    int day2 = cal.get(Calendar.DAY_OF_MONTH);
	    // Example: today is month 2 day 10 and the birth was month 2 day 15 thirty years earlier,
	    // so age starts at 30, the equal months lead to the day check, and 15 > 10 lowers age to
	    // 29.
	    int age = year1 - year2;
	    // One year less while this year's birthday has not been reached yet
	    if (month2 == month1) {
	        // The --age inside the conditional expression is what lowers age.
	        int day = day2 > day1 ? --age : age; 
	    }
	    else {
	        age = month2 > month1 ? --age : age;
	    }

	    return age;
	}

}
