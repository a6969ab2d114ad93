package com.jalrolix.mocha.module.backup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import com.jalrolix.mocha.helper.NewsTestSupport;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackupFileUtilTest {

    @Test
    public void aBackupFileReadsBackWholeForTheAccountThatWroteIt() throws Exception {
        NewsTestSupport.signIn("0987000020");
        byte[] zip = new byte[20000];
        new Random(7).nextBytes(zip);
        byte[] file = BackupFileUtil.BackupCipher.getInstance().encrypt(zip);
        assertFalse(Arrays.equals(zip, Arrays.copyOf(file, zip.length)));

        byte[] read = BackupFileUtil.readBytes(new ByteArrayInputStream(file));
        assertArrayEquals(zip, BackupFileUtil.BackupCipher.getInstance().decrypt(read));
    }

    @Test
    public void anotherAccountCannotReadTheBackup() throws Exception {
        NewsTestSupport.signIn("0987000021");
        byte[] zip = "1{\"threadName\":\"Minh\"}\n{\"content\":\"See you\"}".getBytes(StandardCharsets.UTF_8);
        byte[] file = BackupFileUtil.BackupCipher.getInstance().encrypt(zip);

        NewsTestSupport.signIn("0987000022");
        byte[] read;
        try {
            read = BackupFileUtil.BackupCipher.getInstance().decrypt(file);
        } catch (Exception wrongKey) {
            return;
        }
        assertFalse(Arrays.equals(zip, read));
    }
}
