package cz.talvetec.betcomando;

/**
 * Has no members, and nothing shown here refers to it.
 */
public class LocaleHelper {
}
