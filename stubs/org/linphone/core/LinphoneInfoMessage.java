// Stand-in for the old Linphone Java API's LinphoneInfoMessage (a SIP INFO received during a call).
package org.linphone.core;

public interface LinphoneInfoMessage {
    LinphoneContent getContent();
}
