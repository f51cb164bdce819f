/*
 * Enumerates the SDK's error results, each pairing a numeric code with a readable description.
 * Codes are built from base values: core at 0x1000000, runtime config at core plus 0x100, and app
 * shelf at core plus 0x120. Each entry adds a small offset to its group base.
 */
package com.privotec.publishingsdk.core;

public enum PublishingSDKErrors {
	
	/**
	 * Zero is the only code below the core base, so a code of 0 stands apart from every error
	 * value.
	 */
	PSDK_NO_ERROR(0, "publishing sdk core, no error"),
	
	PSDK_CORE_BASE_ERROR(0x1000000, "publishing sdk core, base error"),

	/**
	 * An enum constant can only use constants declared above it in its arguments. Each base entry
	 * must therefore stay ahead of the entries that add to it, since moving it below them is an
	 * illegal forward reference.
	 */
	PSDK_RUNTIME_CONFIG_BASE_ERROR(PSDK_CORE_BASE_ERROR.getCode() + 0x100, "publishing sdk runtime config, base error"),
	/**
	 * Shares its code with the group base, so the code alone does not tell these two apart; the
	 * same holds for the app shelf base and unknown entries.
	 */
	PSDK_RUNTIME_CONFIG_UKNOWN_ERROR(PSDK_RUNTIME_CONFIG_BASE_ERROR.getCode(), "unknown exception caught"),
	PSDK_RUNTIME_CONFIG_NOT_INITIALIZED_ERROR(PSDK_RUNTIME_CONFIG_BASE_ERROR.getCode() + 1, "RuntimeConfig class wasn't initialize"),
	PSDK_RUNTIME_CONFIG_DETECTING_ERROR(PSDK_RUNTIME_CONFIG_BASE_ERROR.getCode() + 2, "RuntimeConfig call to runConfig() not allowed whilst in 'detecting' state"),
	PSDK_RUNTIME_CONFIG_DOWNLOADING_ERROR(PSDK_RUNTIME_CONFIG_BASE_ERROR.getCode() + 3, "RuntimeConfig call to runConfig() not allowed whilst in 'downloading' state"),
	PSDK_RUNTIME_CONFIG_INSTALLING_ERROR(PSDK_RUNTIME_CONFIG_BASE_ERROR.getCode() + 4, "RuntimeConfig call to runConfig() not allowed whilst in 'installing' state"),	
	PSDK_RUNTIME_CONFIG_FAILED_TO_READ_LOCAL_VERSION_ERROR(PSDK_RUNTIME_CONFIG_BASE_ERROR.getCode() + 5, "RuntimeConfig failed to read the current installed gld version"),
	PSDK_RUNTIME_CONFIG_FAILED_TO_DOWNLOAD_GLD_CONFIG_FILE_ERROR (PSDK_RUNTIME_CONFIG_BASE_ERROR.getCode() + 6, "RuntimeConfig failed to download the configuration file gld.json"),
	PSDK_RUNTIME_CONFIG_FAILED_TO_PARSE_GLD_CONFIG_FILE_ERROR(PSDK_RUNTIME_CONFIG_BASE_ERROR.getCode() + 7, "RuntimeConfig failed to parse the configuration file gld.json"),
	PSDK_RUNTIME_CONFIG_GLD_CONFIG_FILE_MISSING_KEY_ERROR(PSDK_RUNTIME_CONFIG_BASE_ERROR.getCode() + 8, "RuntimeConfig the configuration file gld.json is missing key"),
	/**
	 * Worked value: 0x1000000 + 0x100 + 9 = 0x1000109, or 16777481 in decimal.
	 */
	PSDK_RUNTIME_CONFIG_FAILED_TO_DOWNLOAD_BUNDLE_ERROR(PSDK_RUNTIME_CONFIG_BASE_ERROR.getCode() + 9, "RuntimeConfig failed to download bundle zip file"),
	PSDK_RUNTIME_CONFIG_FAILED_TO_UNZIP_BUNDLE_ERROR(PSDK_RUNTIME_CONFIG_BASE_ERROR.getCode() + 10, "RuntimeConfig failed to unzip bundle zip file"),
	
	/**
	 * Runtime config entries end at offset 10 (0x100010A), so that group has room up to offset
	 * 0x1F before its codes would reach this base at 0x1000120.
	 */
	PSDK_APPSHELF_BASE_ERROR(PSDK_CORE_BASE_ERROR.getCode() + 0x120, "publishing sdk appshelf, base error"),
	PSDK_APPSHELF_UKNOWN_ERROR(PSDK_APPSHELF_BASE_ERROR.getCode(), "unknown exception caught"),
	PSDK_APPSHELF_PROCESSING_ERROR(PSDK_APPSHELF_BASE_ERROR.getCode() + 1, "AppShelf still processing previous request"),
	PSDK_APPSHELF_FAILED_TO_GET_CONFIGURATION_URLS_FROM_SERVER_ERROR (PSDK_APPSHELF_BASE_ERROR.getCode() + 2, "AppShelf failed to get configuration urls from the server"),
	PSDK_APPSHELF_FAILED_TO_GET_CONFIG_FOR_CONFIGURATION_URLS_ERROR (PSDK_APPSHELF_BASE_ERROR.getCode() + 3, "AppShelf failed to get configuration for given configuration urls from the server"),
	PSDK_APPSHELF_FAILED_PARSE_CONFIGURATION_ERROR(PSDK_APPSHELF_BASE_ERROR.getCode() + 4, "AppShelf failed parse json configuration for given configuration urls from the server"),
	PSDK_APPSHELF_FAILED_PARSE_LOCAL_CONFIGURATION_FILE_ERROR(PSDK_APPSHELF_BASE_ERROR.getCode() + 5, "AppShelf failed parse local json configuration file (content.json)"),
	PSDK_APPSHELF_MANDATORY_CONFIGURATION_MISSING_ERROR(PSDK_APPSHELF_BASE_ERROR.getCode() + 6, "AppShelf failed, mandatory paramters in missing fron configuration for given configuration urls"),
	PSDK_APPSHELF_FAILED_TO_DOWNLOAD_SKIN_URL_ERROR(PSDK_APPSHELF_BASE_ERROR.getCode() + 7, "AppShelf failed to download the layout files for given configuration urls"),
	PSDK_APPSHELF_FAILED_TO_UNZIP_LAYOUT_FILE_ERROR(PSDK_APPSHELF_BASE_ERROR.getCode() + 8, "AppShelf failed to unzip layout file"),
	PSDK_APPSHELF_CONFIGURATION_NUM_OF_APPS_ERROR(PSDK_APPSHELF_BASE_ERROR.getCode() + 9, "AppShelf failed, less application resources available then the value of numOfApps"),
	PSDK_APPSHELF_FAILED_TO_DOWNLOAD_THUMBNAIL(PSDK_APPSHELF_BASE_ERROR.getCode() + 10, "AppShelf failed to download thumbnail file" ),
	/**
	 * Worked value: 0x1000000 + 0x120 + 11 = 0x100012B, or 16777515 in decimal.
	 */
	PSDK_APPSHELF_THUMBNAIL_CRC_ERROR(PSDK_APPSHELF_BASE_ERROR.getCode() + 11, "AppShelf crc check for thumbnail was failed"),
	PSDK_APPSHELF_FAILED_TO_SAVE_CONFIG_FILE_ERROR(PSDK_APPSHELF_BASE_ERROR.getCode() + 12, "AppShelf failed to save configuration file"),
	PSDK_APPSHELF_LOCATION_IS_NOT_READ_ERROR(PSDK_APPSHELF_BASE_ERROR.getCode() + 13, "AppShelf can't be display for the requested location, since it is not ready yet."),
	/**
	 * The semicolon after this constant ends the list. New app shelf entries go before it and take
	 * the next free offset, here 15.
	 */
	PSDK_APPSHELF_FAILED_TO_READ_LOCAL_CONFIG_FILE_ERROR(PSDK_APPSHELF_BASE_ERROR.getCode() + 14, "RuntimeConfig failed to read current content.json file");
	
	
	/**
	 * Set only by the constructor and read through the two getters, so each constant's code and
	 * description stay fixed.
	 */
	private int code;
	private String description;
	
	public int getCode() { return code; }
	public String getDescription() { return description; }

	PublishingSDKErrors(int code, String description) {
		this.code = code;
		this.description = description;
	}
}
