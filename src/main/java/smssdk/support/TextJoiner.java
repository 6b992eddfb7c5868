/*
 * Joins a list or renders a map as text through TextUtilsKt helpers, returning an empty string for
 * null input.
 */
package smssdk.support;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import markup.html.core.TextUtilsKt;

public class TextJoiner {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	public static String join( List list ) {
		if ( list == null ) {
			return "";
		}
		String result = "";
		for ( Iterator iterator = list.iterator(); iterator.hasNext(); ) {
			Object element = iterator.next();
			// Null elements are appended as empty text; the " ," separator is added only when
			// another element follows, so none trails the last element.
			result = TextUtilsKt.newBuilder( result ).append( element != null ? element : "" ).toString();
			if ( iterator.hasNext() ) {
				result = TextUtilsKt.concatPair( result, " ," );
			}
		}
		return result;
	}

	public static String mapToString( Map map ) {
		if ( map == null ) {
			return "";
		}
		String result = "[";
		Iterator<Map.Entry<Object, Object>> iterator = map.entrySet().iterator();
		while ( iterator.hasNext() ) {
			Map.Entry<Object, Object> entry = iterator.next();
			// Each entry adds " " and then the key, ":" and the value, with null values as empty
			// text, in the map's iteration order; an empty map goes straight to the closing " ]".
			result = TextUtilsKt.buildPair( result, " " ).append( entry.getKey() ).append( ":" ).append(
					entry.getValue() == null ? "" : entry.getValue() ).toString();
		}
		result = TextUtilsKt.concatPair( result, " ]" );
		return result;
	}
}
