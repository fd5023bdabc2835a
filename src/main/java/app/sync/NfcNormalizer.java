/*
 * Normalizes strings to Unicode NFC with one static ICU4J Normalizer2 instance.
 */
package app.sync;

import com.ibm.icu.text.Normalizer2;

import java.util.MissingResourceException;

public class NfcNormalizer implements Normalizer {

    private static Normalizer2 normalizer;

    static {
        try{
            // Loads ICU's built-in NFC data. If that resource is missing, the same kind of data is
            // read from a file on the classpath.
            normalizer = Normalizer2.getInstance(null, "nfc", Normalizer2.Mode.COMPOSE);
        }catch(MissingResourceException e){
            normalizer = Normalizer2.getInstance(FileName.class.getResourceAsStream("/com/ibm/icu/impl/data/icudt44b/nfc.nrm"), "nfc", Normalizer2.Mode.COMPOSE);
        }
    }

    @Override
    public String normalize(String s) {

        int spanQuickCheckYes = normalizer.spanQuickCheckYes(s);

        // A string whose whole length passes the quick check is returned unchanged. Otherwise the
        // passing prefix is copied, and only the rest is normalized and appended.
        if (spanQuickCheckYes == s.length()) {
            return s;
        } else {
            StringBuilder sb = new StringBuilder(s.length());
            sb.append(s, 0, spanQuickCheckYes);
            normalizer.normalizeSecondAndAppend(sb, s.subSequence(spanQuickCheckYes, s.length()));
            return sb.toString();
        }
    }

    @Override
    public boolean isNormalized(String string) {
        return normalizer.isNormalized(string);
    }

}
