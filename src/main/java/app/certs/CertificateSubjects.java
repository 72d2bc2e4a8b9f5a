/*
 * Reports whether one field of a certificate's subject name has exactly the expected value, and
 * returns false for a null certificate, empty arguments or a missing field.
 */
package app.certs;

import android.text.TextUtils;

import java.security.cert.X509Certificate;
import java.util.Locale;

public class CertificateSubjects {
    public static boolean matchesSubjectField(X509Certificate certificate, String fieldName, String expectedValue) {
        if (certificate != null && !TextUtils.isEmpty(fieldName) && !TextUtils.isEmpty(expectedValue)) {
            String subjectName = certificate.getSubjectDN().getName();
            // Only the subject is upper-cased, so fieldName must already be upper case to match;
            // the value is cut from the original name up to the next comma, so "CN=Foo, O=Bar"
            // with CN gives "Foo".
            int fieldIndex = subjectName.toUpperCase(Locale.getDefault()).indexOf(fieldName + "=");
            String value = null;
            if (fieldIndex != -1) {
                int commaIndex = subjectName.indexOf(",", fieldIndex);
                int valueStart = fieldIndex + fieldName.length() + 1;
                value = commaIndex != -1 ? subjectName.substring(valueStart, commaIndex) : subjectName.substring(valueStart);
            }
            return expectedValue.equals(value);
        }
        return false;
    }
}
