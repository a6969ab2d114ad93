package com.jalrolix.mocha.module.backup;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The account's backups on the server, newest first, as the backup list request returns them.
 */
public class BackupInfo {
    @SerializedName("data")
    private ArrayList<BackupEntry> entries;

    public ArrayList<BackupEntry> getEntries() {
        return entries;
    }

    public static class BackupEntry {
        @SerializedName("id")
        private String id;
        @SerializedName("name")
        private String name;
        @SerializedName("size")
        private long size;
        @SerializedName("path")
        private String path;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public long getSize() {
            return size;
        }

        public String getPath() {
            return path;
        }
    }
}
