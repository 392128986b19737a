/*
 * Holds the action, broadcast, threat-level, integer code and path constants the scanner shares.
 * Every action and broadcast string is the host package name plus a fixed suffix, so each app gets
 * its own names; the other nested classes hold plain integer codes, threat-level strings and one
 * relative config path.
 */
package com.dr.avl;

import java.io.File;

import org.zennolix.AppEnv;

public class DALConstants
{
	/**
	 * Read once, when this class is first initialized; each derived string copies whatever value
	 * it holds at that moment.
	 */
	public static final String basePackage = AppEnv.packageName;

	public static final class Action
	{
		public static String configAvl = basePackage + ".avl.ACTION_CONFIG_AVL";
		public static String configPermission = basePackage + ".avl.ACTION_CONFIG_PERMISSION";
		public static String configWhiteBlack = basePackage + ".avl.ACTION_CONFIG_WHITE_BLACK";

		/**
		 * Not the same string as AvlBroadcast.avlConfigFile below: this one adds ".avl.ACTION_"
		 * before its suffix.
		 */
		public static String avlConfigFile = basePackage + ".avl.ACTION_AVL_CONFIG_FILE";
		public static String avlConfigFileChange = basePackage + ".avl.ACTION_AVL_CONFIG_FILE_CHANGE";
	}

	public static final class ThreatLevel
	{
		public static String unknown = "UNKNOW";
		public static String risk = "RISK";
		public static String security = "SECURITY";
		public static String virus = "VIRUS";
	}

	public static final class ScanState
	{
		public static int stateOne = 1;
		public static int stateTwo = 2;
		public static int stateThree = 3;

	}

	public static final class SwitchState
	{
		public static int flagOff = 0;
		public static int flagOn = 1;

	}

	/**
	 * ignored shares the value 1 with modeOne, so a check by value cannot tell the two apart.
	 */
	public static final class ScanMode
	{
		public static int modeZero = 0;
		public static int modeOne = 1;
		public static int modeTwo = 2;
		/** A risky app the user chose to trust: kept as a risk, so the whitelist lists it there. */
		public static int ignored = 1;

	}

	public enum ResourceType
	{
		AVL_CONFIG;
	}

	public static class ConfigPath
	{
		/**
		 * File.separator makes this "avl/config.json" on Android; it is relative, so it only means
		 * something once a caller joins it to a base directory.
		 */
		public static final String configPath = "avl" + File.separator + "config.json";
	}

	public static final class Flag
	{
		public static int valueOff = 0;
		public static int valueOn = 1;
	}

	public static final class Level
	{
		public static int levelLow = 0;
		public static int levelMid = 1;
		public static int levelHigh = 2;
	}

	public final static class AvlBroadcast
	{
		public static final String avlConfigFile = DALConstants.basePackage
				+ ".AVL_CONFIG_FILE";
		public static final String avlPayEnter = DALConstants.basePackage
				+ ".AVL_PAY_ENTER";
		public static final String avlPayExit = DALConstants.basePackage
				+ ".AVL_PAY_EXIT";
	}

}
