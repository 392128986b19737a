package lib.jason.com.cleanlib.data;

/**
 * The five junk categories that the junk scan reports.
 */
public enum JunkType {
    APPCACHE,
    ADCACHE,
    OBSOLUTEAPK,
    RESIDUALJUNK,
    MEMORYJUNK
}
