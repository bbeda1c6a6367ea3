package inc.aire.minimemaker.common;

import com.squareup.otto.Bus;

/**
 * Process-wide holder of a single Bus, so every register, unregister and post goes through the
 * same instance.
 */
public final class BusManager {

	/* 1.이벤트 버스 객체 */
	/* 싱글톤 이벤트 버스로 관리 할경우 여러개의 BUS사용 X */
	/* 모든 등록된 이벤트는 여기에서 처리 한다 */
	
	private final Bus	bus;
	/**
	 * Not volatile, so the double-checked lock below relies on the BusManager.class monitor alone.
	 */
	private static BusManager	instance	= null;

	/* 2.private constructor */
	private BusManager() {
		bus = new Bus();
	}

	public static BusManager getInstance() {
		if (instance == null) {
			synchronized (BusManager.class) {
				if (instance == null) {
					instance = new BusManager();
				}
			}
		}
		return instance;
	}

	/* 5.BUS 등록(register)과 등록 해지(unregister) */
	
	public void register(Object obj) {
		// Null objects are ignored. An IllegalArgumentException from Bus is printed and swallowed,
		// so a repeated or missing registration never reaches the caller.
		if (obj != null) {
			try {
				bus.register(obj);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}


	public void unregister(Object obj) {
		if (obj != null) {
			try {
				bus.unregister(obj);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}

	/* 6.이벤트 post */
	public void post(Object event) {
		// Null events are dropped without notice.
		if (event != null) {
			bus.post(event);
		}
	}

}
