/*
 * Holds a label and an int value, both final.
 */
package options;

public class SettingOption {

    public final String label;
    public final int value;

    public SettingOption(String label, int value) {
        this.label = label;
        this.value = value;
    }
}
