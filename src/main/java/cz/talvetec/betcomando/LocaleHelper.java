/*
 * Declares an empty class with no fields or methods.
 */
package cz.talvetec.betcomando;

public class LocaleHelper {
}
