/*
 * Holds one snapshot of battery state taken from a battery broadcast Intent and derives further
 * values from it: power figures scaled from a class-wide capacity, a percentage, and estimated
 * remaining standby, talk, movie and wifi minutes. The power figures are computed by
 * calculateOthers when the object is built from an Intent or when the level is set. The time
 * estimates are computed fresh on each call from level, scale and factors read from PowerMonitor.
 * Instances can be copied back into an Intent with saveToIntent or passed as a Parcelable, and
 * these two routes carry different sets of fields.
 */
package todo.google.com.battery.entity;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.zennolix.BatteryUtils;
import org.zennolix.PowerProfile;
import org.zennolix.PowerMonitor;

/**
 * Real time battery information extracted from battery state broadcast
 */

public class BatteryInfo implements Parcelable {
    /**
     * extra key: double, current power; written by saveToIntent only, since the Intent constructor
     * recomputes it instead of reading it
     */
    public static final String EXTRA_CURRENT_POWER = "current_power";
    /**
     * extra key: integer, battery health status
     */
    public static final String EXTRA_HEALTH = "health";
    /**
     * extra key: integer, small battery icon resource id
     */
    public static final String EXTRA_ICON_SMALL = "icon-small";
    /**
     * extra key: integer, battery level
     */
    public static final String EXTRA_LEVEL = "level";
    /**
     * extra key: integer, power source the battery is plugged into
     */
    public static final String EXTRA_PLUGGED = "plugged";
    /**
     * extra key: Boolean, battery presence
     */
    public static final String EXTRA_PRESENT = "present";
    /**
     * extra key: integer, battery scale
     */
    public static final String EXTRA_SCALE = "scale";
    /**
     * extra key: integer, battery status
     */
    public static final String EXTRA_STATUS = "status";
    /**
     * extra key: String, battery technology
     */
    public static final String EXTRA_TECHNOLOGY = "technology";
    /**
     * extra key: integer, battery temperature
     */
    public static final String EXTRA_TEMPERATURE = "temperature";
    /**
     * extra key: double, total power; like current power, it is written by saveToIntent but never
     * read back from an Intent
     */
    public static final String EXTRA_TOTAL_POWER = "total_power";
    /**
     * extra key: integer, battery voltage
     */
    public static final String EXTRA_VOLTAGE = "voltage";

    /**
     * battery capacity
     */
    public static double batteryCapacity = PowerProfile.getBatteryCapacity(BatteryUtils.getInstance().getContext());

    /**
     * Rebuilds instances through the protected Parcel constructor; the overridden interface
     * methods only delegate to the two helper methods above them.
     */
    public static final Parcelable.Creator<BatteryInfo> CREATOR = new Parcelable.Creator<BatteryInfo>() {
        public BatteryInfo parseFromParcel(Parcel source) {
            return new BatteryInfo(source);
        }

        public BatteryInfo[] newBatteryInfoArray(int size) {
            return new BatteryInfo[size];
        }

        @Override
        public BatteryInfo createFromParcel(Parcel source) {
            return parseFromParcel(source);
        }

        @Override
        public BatteryInfo[] newArray(int size) {
            return newBatteryInfoArray(size);
        }
    };

    /**
     * Raw values copied from the broadcast extras; status, health, plugged and temperature are
     * kept as the integers supplied, with no conversion.
     */
    private int status;
    private int health;
    private boolean present;
    private int level;
    private int scale;
    private int iconSmallResId;
    private int plugged;
    private int voltage;
    private int temperature;
    private String technology;
    /**
     * Set to the wall-clock time in the Intent constructor and carried through the Parcel, but not
     * written by saveToIntent.
     */
    private long timestamp;

    // Current and total battery power, derived from the battery capacity
    private double currentPower;
    private double totalPower;

    private BatteryInfo() {
    }

    /**
     * Missing extras fall back to defaults: 0 for most ints, false for present and 100 for scale,
     * so a broadcast without a scale still gives a nonzero divisor.
     */
    public BatteryInfo(Intent batteryState) {
        status = batteryState.getIntExtra(EXTRA_STATUS, 0);
        health = batteryState.getIntExtra(EXTRA_HEALTH, 0);
        present = batteryState.getBooleanExtra(EXTRA_PRESENT, false);
        level = batteryState.getIntExtra(EXTRA_LEVEL, 0);
        scale = batteryState.getIntExtra(EXTRA_SCALE, 100);
        iconSmallResId = batteryState.getIntExtra(EXTRA_ICON_SMALL, 0);
        plugged = batteryState.getIntExtra(EXTRA_PLUGGED, 0);
        voltage = batteryState.getIntExtra(EXTRA_VOLTAGE, 0);
        temperature = batteryState.getIntExtra(EXTRA_TEMPERATURE, 0);
        final String technology = batteryState.getStringExtra(EXTRA_TECHNOLOGY);
        this.technology = technology == null ? "" : technology;
        // Marks when the snapshot was taken; calculateOthers runs only after this point because it
        // needs both level and scale.
        timestamp = System.currentTimeMillis();

        //  calculate other fields
        calculateOthers();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, level first, so changing either
     * method alone shifts every later value. Both power values are read as stored, so
     * calculateOthers is not run here.
     */
    protected BatteryInfo(Parcel in) {
        level = in.readInt();
        status = in.readInt();
        health = in.readInt();
        present = in.readInt() == 1;
        scale = in.readInt();
        iconSmallResId = in.readInt();
        plugged = in.readInt();
        voltage = in.readInt();
        temperature = in.readInt();
        technology = in.readString();
        currentPower = in.readDouble();
        totalPower = in.readDouble();
        timestamp = in.readLong();
    }

    /**
     * Uses the static batteryCapacity, which is read once when the class is initialized and shared
     * by every instance. Example: capacity 3000, level 40 and scale 100 give totalPower 3000 and
     * currentPower 3000*40/100 = 1200. If capacity or scale is not positive, both fields keep
     * their previous values, which are 0 for a new object.
     */
    private void calculateOthers() {
        if (batteryCapacity > 0 && scale > 0) {
            totalPower = batteryCapacity;
            currentPower = totalPower * level / scale;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public double getCurrentPower() {
        return currentPower;
    }

    /**
     * Get battery health
     *
     * @return battery health
     */
    public int getHealth() {
        return health;
    }

    public int getIconSmallResId() {
        return iconSmallResId;
    }

    /**
     * Get battery level
     *
     * @return level
     */
    public int getLevel() {
        return level;
    }

    /**
     * Get standby time which can be saved once tap this button
     *
     * @return a list, the first is h of time while the second is m of time
     */
    public List<Integer> getOneTapSaveStandbyHourAndMinutes() {
        // Splits the one-tap estimate into hours and minutes, so 540 gives [9, 0]; a zero or
        // negative estimate gives [0, 0].
        int timeInMinutes = getOneTapSaveStandbyTimeInMinutes();
        int h = 0;
        int m = 0;
        if (timeInMinutes > 0) {
            h = timeInMinutes / 60;
            m = timeInMinutes % 60;
        }
        ArrayList<Integer> hoursAndMinutes = new ArrayList<>();
        hoursAndMinutes.add(h);
        hoursAndMinutes.add(m);

        return hoursAndMinutes;
    }

    public int getOneTapSaveStandbyTimeInMinutes() {
        PowerMonitor.getTalkFactor();

        // Calls PowerMonitor.update with the shared context and this process id before the factors
        // below are read; the remaining-standby estimate does not make this call.
        PowerMonitor.update(BatteryUtils.getInstance().getContext(), android.os.Process.myPid());

        // remaining time (in minutes) = battery level / scale * 36 * 60 * factor
        final double standbyTimeOneTapSave = level * 36.0 / scale * 60.0
                * (PowerMonitor.getStandbyFactor() * 0.5 + 0.5);

        // Returns the talk-factor estimate minus the standby-factor estimate, truncated toward
        // zero. Each factor f maps to a multiplier of 0.5 + 0.5f. With level 50, scale 100, talk
        // factor 1 and standby factor 0, this gives 1080 - 540 = 540 minutes. The result can be
        // negative.
        return (int) (level * 36.0 / scale * 60.0
                * (PowerMonitor.getTalkFactor() * 0.5 + 0.5) - standbyTimeOneTapSave);
    }

    public int getPlugged() {
        return plugged;
    }

    public int getProgress() {
        // Integer percentage with truncating division, so level 7 on scale 15 gives 700/15 = 46.
        return level * 100 / scale;
    }

    /**
     * Get movie time derived from the standby time
     *
     * @return movie time in minutes
     */
    public int getRemainingMovieTimeInMinutes() {
        final int standbyTime = getRemainingStandbyTimeInMinutes();
        // Fixed ratio of standby minutes, truncated; 600 standby minutes give 185.
        return (int) (standbyTime * 0.3098666666666667);
    }

    /**
     * Get remaining standby time
     *
     * @return a list, the first is h of time while the second is m of time
     */
    public List<Integer> getRemainingStandbyHourAndMinutes() {
        // 125 minutes gives [2, 5]; zero or negative gives [0, 0].
        int timeInMinutes = getRemainingStandbyTimeInMinutes();
        int h = 0;
        int m = 0;
        if (timeInMinutes > 0) {
            h = timeInMinutes / 60;
            m = timeInMinutes % 60;
        }

        ArrayList<Integer> hoursAndMinutes = new ArrayList<>();
        hoursAndMinutes.add(h);
        hoursAndMinutes.add(m);
        return hoursAndMinutes;
    }

    public int getRemainingStandbyTimeInMinutes() {
        // Converts level/scale of 36 hours into minutes, then multiplies by 0.5 + 0.5 times the
        // standby factor. Level 50 and scale 100 give 1080 minutes with factor 1, or 540 with
        // factor 0.
        final double standbyTime = 36.0 * level / scale * 60.0
                * (PowerMonitor.getStandbyFactor() * 0.5 + 0.5);

        return (int) standbyTime;
    }

    public int getRemainingTalkTimeInMinutes() {
        final int standbyTime = getRemainingStandbyTimeInMinutes();
        // Fixed ratio of standby minutes, truncated; 600 standby minutes give 137.
        return (int) (standbyTime * 0.22973333333333334);
    }

    /**
     * Get wifi time derived from the standby time
     *
     * @return wifi time in minutes
     */
    public int getRemainingWifiTimeInMinutes() {
        final int standbyTime = getRemainingStandbyTimeInMinutes();
        // Fixed ratio of standby minutes, truncated; 600 standby minutes give 189.
        return (int) (standbyTime * 0.31653333333333333);
    }

    public int getScale() {
        return scale;
    }

    public int getStatus() {
        return status;
    }

    public String getTechnology() {
        return technology;
    }

    public int getTemperature() {
        return temperature;
    }

    public double getTotalPower() {
        return totalPower;
    }

    public int getVoltage() {
        return voltage;
    }

    public boolean isPresent() {
        return present;
    }

    /**
     * Writes the keys the Intent constructor reads, plus both power values as doubles; timestamp
     * is not written. Building from the result recomputes the power values from the current
     * capacity instead of using these stored ones.
     */
    public void saveToIntent(Intent batteryState) {
        batteryState.putExtra(EXTRA_STATUS, status);
        batteryState.putExtra(EXTRA_HEALTH, health);
        batteryState.putExtra(EXTRA_PRESENT, present);
        batteryState.putExtra(EXTRA_LEVEL, level);
        batteryState.putExtra(EXTRA_SCALE, scale);
        batteryState.putExtra(EXTRA_ICON_SMALL, iconSmallResId);
        batteryState.putExtra(EXTRA_PLUGGED, plugged);
        batteryState.putExtra(EXTRA_VOLTAGE, voltage);
        batteryState.putExtra(EXTRA_TEMPERATURE, temperature);
        batteryState.putExtra(EXTRA_TECHNOLOGY, technology);
        batteryState.putExtra(EXTRA_TOTAL_POWER, totalPower);
        batteryState.putExtra(EXTRA_CURRENT_POWER, currentPower);
    }

    public void setHealth(final int health) {
        this.health = health;
    }

    public void setIconSmallResId(final int iconSmallResId) {
        this.iconSmallResId = iconSmallResId;
    }

    /**
     * Recomputes current power from the new level using whatever scale is already set.
     */
    public void setLevel(final int level) {
        this.level = level;

        // update other fields
        calculateOthers();
    }

    public void setPlugged(final int plugged) {
        this.plugged = plugged;
    }

    public void setPresent(final boolean present) {
        this.present = present;
    }

    /**
     * Power values are recomputed only through setLevel, so currentPower reflects the old scale
     * until setLevel runs again.
     */
    public void setScale(final int scale) {
        this.scale = scale;
    }

    public void setStatus(final int status) {
        this.status = status;
    }

    public void setTechnology(final String technology) {
        this.technology = technology;
    }

    public void setTemperature(final int temperature) {
        this.temperature = temperature;
    }

    public void setVoltage(final int voltage) {
        this.voltage = voltage;
    }

    @Override
    public String toString() {
        // Lists every field except timestamp.
        return "BatteryInfo{" +
                "status=" + status +
                ", health=" + health +
                ", present=" + present +
                ", level=" + level +
                ", scale=" + scale +
                ", currentPower=" + currentPower +
                ", totalPower=" + totalPower +
                ", iconSmallResId=" + iconSmallResId +
                ", plugged=" + plugged +
                ", voltage=" + voltage +
                ", temperature=" + temperature +
                ", technology='" + technology + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor; present is stored as 1 or 0 because it is
        // written as an int.
        dest.writeInt(level);
        dest.writeInt(status);
        dest.writeInt(health);
        dest.writeInt(present ? 1 : 0);
        dest.writeInt(scale);
        dest.writeInt(iconSmallResId);
        dest.writeInt(plugged);
        dest.writeInt(voltage);
        dest.writeInt(temperature);
        dest.writeString(technology);
        dest.writeDouble(currentPower);
        dest.writeDouble(totalPower);
        dest.writeLong(timestamp);
    }
}
