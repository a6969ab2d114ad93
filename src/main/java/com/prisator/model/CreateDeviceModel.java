/*
 * Holds the request body for creating a softphone device. It is a single Data object whose device
 * type, enabled flag, SIP expiry, invite format, method and audio and video codec lists are fixed
 * when it is built. Callers fill in only the device name and the SIP username and password,
 * through setters. The nested classes are inner classes, so each one is created through an
 * enclosing CreateDeviceModel instance.
 */
package com.prisator.model;

public class CreateDeviceModel {
    public final Data data = new Data();

    public class Data {
        public final String device_type = "softphone";
        public final Media media = new Media();
        public final Sip sip = new Sip();
        public final Boolean enabled = true;

        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public class Sip {
        /**
         * Always 360 seconds, because the field is final and has no setter.
         */
        public final int expire_seconds = 360;
        public final String invite_format = "contact";
        public final String method = "password";
        private String password;
        private String username;

        public String getPassword() {
            return password;
        }

        public String getUsername() {
            return username;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }

    public class Media {
        public final Audio audio = new Audio();
        public final Video video = new Video();
    }

    public class Video {
        public final String[] codecs = new String[]{"VP8"};
    }

    public class Audio {
        public final String[] codecs = new String[]{"PCMU", "PCMA"};
    }
}
