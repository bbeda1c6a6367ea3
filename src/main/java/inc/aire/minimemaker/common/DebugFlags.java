package inc.aire.minimemaker.common;

/**
 * Global mutable switch that starts true. Any code can flip it at runtime.
 */
public class DebugFlags {
	/** 개발 버전 정보 설정 */
	public static boolean	enabled		= true;
}
