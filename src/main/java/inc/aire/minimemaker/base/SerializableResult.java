package inc.aire.minimemaker.base;

import java.io.Serializable;

/**
 * API 결과값을 받기위해서 직렬화가 가능한 모델을 정의함.
 *
 */
public class SerializableResult extends ApiResult implements Serializable {
	/**
	 * Fixed so that stored or sent instances still deserialize after the class changes.
	 */
	private static final long serialVersionUID = 6662942332559597982L;

	public SerializableResult() {
	}

}
