/*
 * Gson target for a package listing response. The top level carries a status code, a description,
 * an extra label and a list of titled groups, and each group holds package entries. Data flows one
 * way, from JSON into these fields through the @SerializedName keys, and callers read it back
 * through getters. Nothing here sets a value except the lazy default in PackageInfo.getDesc. Every
 * class is Serializable, so the whole tree can be passed on as one object.
 */
package app.home.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PackagesResponse implements Serializable {
    @SerializedName("code")
    private String code;
    @SerializedName("desc")
    private String desc;
    @SerializedName("result")
    private ArrayList<PackageList> result;
    @SerializedName("label_extend")
    private String labelExtend;

    public String getLabelExtend() {
        return labelExtend;
    }

    public ArrayList<PackageList> getResult() {
        return result;
    }

    @Override
    public String toString() {
        // code and desc have no getters, so this string is the only place they appear.
        return "DataPackagesResponse{" +
                "code='" + code + '\'' +
                ", desc='" + desc + '\'' +
                ", labelExtend='" + labelExtend + '\'' +
                ", result=" + result +
                '}';
    }

    public static class PackageInfo implements Serializable {
        @SerializedName("id")
        private int id;
        @SerializedName("name")
        private String name;
        @SerializedName("type")
        private int type;
        @SerializedName("short_desc")
        private String shortDesc;
        @SerializedName("desc")
        private String desc;
        @SerializedName("sms_command")
        private String smsCommand;
        @SerializedName("sms_codes")
        private String smsCodes;
        @SerializedName("label_button")
        private String labelButton;
        @SerializedName("url")
        private String url;

        /**
         * Replaces a missing description with an empty string and keeps it, so later calls and
         * toString see empty text instead of null.
         */
        public String getDesc() {
            if (desc == null) {
                desc = "";
            }
            return desc;
        }

        public int getId() {
            return id;
        }

        public String getLabelButton() {
            return labelButton;
        }

        public String getName() {
            return name;
        }

        public String getShortDesc() {
            return shortDesc;
        }

        public String getSmsCodes() {
            return smsCodes;
        }

        public String getSmsCommand() {
            return smsCommand;
        }

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            return "DataPackageInfo{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", type=" + type +
                    ", shortDesc='" + shortDesc + '\'' +
                    ", desc='" + desc + '\'' +
                    ", smsCommand='" + smsCommand + '\'' +
                    ", smsCodes='" + smsCodes + '\'' +
                    ", labelButton='" + labelButton + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }

    public static class PackageList implements Serializable {
        @SerializedName("title")
        private String title;
        /**
         * Filled from the JSON key list_package. It stays null when that key is absent, and
         * getPackages returns it unchanged.
         */
        @SerializedName("list_package")
        private ArrayList<PackageInfo> packages;

        public ArrayList<PackageInfo> getPackages() {
            return packages;
        }

        public String getTitle() {
            return title;
        }

        @Override
        public String toString() {
            return "ListDataPackages{" +
                    "title='" + title + '\'' +
                    ", listPackages=" + packages +
                    '}';
        }
    }

}
