// Stand-in for the old Linphone Java API's LinphoneCoreException (not served).
package org.linphone.core;

public class LinphoneCoreException extends Exception {
    public LinphoneCoreException(String message) {
        super(message);
    }
}
