// Stand-in for the Tencent IM SDK (not served with the members the code calls): one in-memory IM service in this process.
package com.tencent.imsdk;

import com.tencent.imsdk.conversation.ProgressInfo;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.UUID;

public class TIMSoundElem extends TIMElem {
    private String path;
    private long duration;
    private String uuid;

    public void setPath(String path) {
        this.path = path;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public String getUuid() {
        return uuid;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Sound;
    }

    /** Reads the file at path and keeps its bytes in the service under a new uuid. */
    void upload() throws IOException {
        byte[] data = Files.readAllBytes(Paths.get(path));
        uuid = UUID.randomUUID().toString();
        TIMManager.sounds.put(uuid, data);
    }

    /** Writes the kept bytes of this sound to path. */
    public void getSoundToFile(String path, TIMValueCallBack<ProgressInfo> progress, TIMCallBack cb) {
        TIMManager.post(() -> {
            byte[] data = TIMManager.sounds.get(uuid);
            try {
                if (data == null) {
                    throw new IOException("no sound " + uuid);
                }
                Files.write(Paths.get(path), data);
                cb.onSuccess();
            } catch (IOException e) {
                cb.onError(TIMManager.ERR_IO, e.toString());
            }
        });
    }
}
