// Stand-in for the old Linphone Java API's PublishState (not served).
package org.linphone.core;

public enum PublishState {
    None, Progress, Ok, Error, Expiring, Cleared
}
