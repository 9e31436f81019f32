/*
 * Part of the stand-in DVIR web service: a small local replacement, written for this
 * project's runs and tests, for the vehicle-inspection SOAP service that the app talks
 * to and that cannot be had here. Not part of the app.
 */
package dvirserver;

/**
 * A driver that may log in to the stand-in service.
 * <p>
 * Text form (one driver a line in a users file, or after {@code --user}), fields separated by {@code |}:
 * <pre>HOSDriverId|userName|password|firstName|lastName|carrierName|timeZone|wifi|ruleSet</pre>
 * e.g. {@code 7|jdoe|secret|John|Doe|Acme Freight|0|0|1}. timeZone is the app's code 0-5
 * (US Eastern, Central, Mountain, Pacific, Alaska, Hawaii); wifi is read only by the drawer's "Upload
 * pending reports" (0 = it releases the waiting reports with pictures on any network, 1 = only on
 * Wi-Fi) and by a history row's download (0 would offer a with-pictures choice, never shown: the
 * history list names no file with pictures); "Upload File" after saving an inspection sends it on
 * any network (README.md); ruleSet 5/6 = Canada/Ontario rules.
 */
public class DriverAccount {

    public final int hosDriverId;
    public final String userName;
    public final String password;
    public final String firstName;
    public final String lastName;
    public final String carrierName;
    public final int timeZone;
    public final int wifi;
    public final int ruleSet;

    public DriverAccount(int hosDriverId, String userName, String password, String firstName, String lastName,
                         String carrierName, int timeZone, int wifi, int ruleSet) {
        if (hosDriverId <= 0) {
            throw new IllegalArgumentException("HOSDriverId must be above 0: " + hosDriverId);
        }
        if (userName == null || userName.isEmpty() || password == null || password.isEmpty()) {
            throw new IllegalArgumentException("User name and password must not be empty");
        }
        this.hosDriverId = hosDriverId;
        this.userName = userName;
        this.password = password;
        this.firstName = firstName;
        this.lastName = lastName;
        this.carrierName = carrierName;
        this.timeZone = timeZone;
        this.wifi = wifi;
        this.ruleSet = ruleSet;
    }

    /**
     * Reads a driver from its text form (see the class comment).
     * @param line the nine fields separated by |
     * @return the driver
     */
    public static DriverAccount parse(String line) {
        String[] f = line.split("\\|", -1);
        if (f.length != 9) {
            throw new IllegalArgumentException("Expected 9 fields "
                    + "(HOSDriverId|userName|password|firstName|lastName|carrierName|timeZone|wifi|ruleSet), got "
                    + f.length + ": " + line);
        }
        return new DriverAccount(Integer.parseInt(f[0].trim()), f[1], f[2], f[3], f[4], f[5],
                Integer.parseInt(f[6].trim()), Integer.parseInt(f[7].trim()), Integer.parseInt(f[8].trim()));
    }

    /**
     * @return the tz database zone of the driver's time zone code, as the app maps it
     */
    String zoneId() {
        switch (timeZone) {
            case 1: return "US/Central";
            case 2: return "US/Mountain";
            case 3: return "US/Pacific";
            case 4: return "US/Alaska";
            case 5: return "US/Hawaii";
            default: return "US/Eastern";
        }
    }
}
