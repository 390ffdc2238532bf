package uni.zhixuan.wenzhuan.util;

/* *****************************************************************************
 * 可安全地比较Version的对象
 *
 * ***************************************************************************** */
public class VersionNumber implements Comparable<VersionNumber> {
    /**
     * Parts not set keep Java's default of 0, which compareTo relies on.
     */
    private int major;
    private int minor;
    private int revision;
    private int build;

    /**
     * The text as given, or built from the numbers with dots; comparison never reads it.
     */
    private final String versionNumber;

    /*构造函数用Version进行初始化*/
    public VersionNumber(String versionName) {
        // split takes a regex, so the dot is escaped. An empty string yields one empty part and
        // major 0, a null name throws NullPointerException, and parts past the fourth are ignored.
        String[] verNums = versionName.split("\\.");
        int size = verNums.length;
        if (size >= 1)
            this.major = parseVersionNumberPart(verNums[0]);
        if (size >= 2)
            this.minor = parseVersionNumberPart(verNums[1]);
        if (size >= 3)
            this.revision = parseVersionNumberPart(verNums[2]);
        if (size >= 4)
            this.build = parseVersionNumberPart(verNums[3]);
        this.versionNumber = versionName;
    }

    /*构造函数用Version的部分初始化*/
    public VersionNumber(int major, int minor) {
        this.major = major;
        this.minor = minor;
        this.versionNumber = major + "." + minor;
    }

    /*构造函数用Version的部分初始化*/
    public VersionNumber(int major, int minor, int revision) {
        this.major = major;
        this.minor = minor;
        this.revision = revision;
        this.versionNumber = major + "." + minor + "." + revision;
    }

    /*构造函数用Version的全部部分初始化*/
    public VersionNumber(int major, int minor, int revision, int build) {
        this.major = major;
        this.minor = minor;
        this.revision = revision;
        this.build = build;
        this.versionNumber = major + "." + minor + "." + revision + "." + build;
    }

    /**
     * A part that is not a plain integer becomes 0, so "1.2.3-beta" parses as 1.2.0.0.
     */
    private int parseVersionNumberPart(String ver) {
        try {
            return Integer.parseInt(ver);
        } catch (Exception ex) {
            return 0;
        }
    }

    /* get Version Number*/
    public String getVersionNumber() {
        return this.versionNumber;
    }

    /* 获取版本主号*/
    public int getMajor() {
        return this.major;
    }

    /* 获取版本次号*/
    public int getMinor() {
        return this.minor;
    }

    /* 获取修订号*/
    public int getRevision() {
        return this.revision;
    }

    /* 获取构建号*/
    public int getBuild() {
        return this.build;
    }

    @Override
    public int compareTo(VersionNumber obj) {
        // Compares major, minor, revision and build in that order, deciding at the first part that
        // differs and returning only -1, 0 or 1. For example, 2.0 against 1.9.9 returns 1 at
        // major.
        if (this.major > obj.major) {
            return 1;
        } else if (this.major < obj.major) {
            return -1;
        }

        if (this.minor > obj.minor) {
            return 1;
        } else if (this.minor < obj.minor) {
            return -1;
        }

        if (this.revision > obj.revision) {
            return 1;
        } else if (this.revision < obj.revision) {
            return -1;
        }

        if (this.build > obj.build) {
            return 1;
        } else if (this.build < obj.build) {
            return -1;
        }

        return 0;
    }

    @Override
    public String toString() {
        return "Ver:" + this.versionNumber;
    }
}
