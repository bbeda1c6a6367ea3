package inc.aire.minimemaker.session;

public class SessionException extends Exception {

	/**
	 * 세션 예외를 생성한다.
	 * 
	 * @param detailMessage
	 *            세션 예외의 상세 메시지
	 */
	public SessionException(String detailMessage) {
		super(detailMessage);
	}

}
