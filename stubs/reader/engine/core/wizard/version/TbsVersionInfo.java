// Stand-in for the X5 (TBS) core's version record.
package reader.engine.core.wizard.version;

public class TbsVersionInfo {
    public String versionText = "0";
    public long versionCode;
    public int state;
}
