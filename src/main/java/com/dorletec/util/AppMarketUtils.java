package com.dorletec.util;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;

public class AppMarketUtils {

	/** True while today is on or before expire ("yyyy-MM-dd"); empty or unreadable counts as expired. */
	public static boolean isNotExpired(String expire) {
		try {
			return !LocalDate.now().isAfter(LocalDate.parse(expire));
		} catch (DateTimeParseException e) {
			return false;
		}
	}
}
