/*
 * Gson target for a version-check reply; its data object holds a version name and a url, both read
 * as plain strings.
 */
package uni.zhixuan.wenzhuan.entity;

/**
 * Answer of findVersion: the newest version name and its download url.
 */
public class Version {
    private Integer code;
    private String msg;
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private String version;
        private String url;

        public String getVersion() {
            return version;
        }

        public String getUrl() {
            return url;
        }
    }
}
