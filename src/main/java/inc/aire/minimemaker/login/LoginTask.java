/*
 * Logs a user in as a chain of asynchronous steps reported through LoginCallback. execute(userId,
 * password) runs AuthTokenFetcher.login on a background thread. On the UI thread, a thrown error
 * is turned into onError, and a stored Cyworld auth token leads on to fetching the app
 * configuration. A valid user then logs in against the account service, and the app-level user is
 * updated and saved. The agreement check runs next, with an agreement request if needed. Outcomes
 * go through notifyResult or notifyError, which reset the shared ApiClient and clear callback and
 * context, so a task reports at most once.
 */
package inc.aire.minimemaker.login;

import android.content.Context;
import android.os.AsyncTask;

import inc.aire.minimemaker.MinimeApplication;
import inc.aire.minimemaker.common.StickerLists.ResultCodes;
import inc.aire.minimemaker.auth.AppConfig;
import inc.aire.minimemaker.auth.UserProfile;
import inc.aire.minimemaker.base.SerializableResult;
import inc.aire.minimemaker.user.ResultResponse;
import inc.aire.minimemaker.user.UserData;
import inc.aire.minimemaker.util.DeviceInfo;
import inc.network.ApiCallback;
import inc.network.ApiClient;
import inc.network.ApiFactory;
import inc.network.AppService;
import inc.network.MinimeService;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

import retrofit.RetrofitError;
import retrofit.client.Header;

public class LoginTask extends AsyncTask<String, Integer, Object> {

	/**
	 * Must be set with setCallback before execution. After clear it is null, and later
	 * notifications are dropped.
	 */
	protected LoginCallback callback;
	protected Context context = null;
	
	/**
	 * Filled by performLogin on the background thread and read later by loginWithCertification and
	 * checkAgreement, so those steps need performLogin to have run first.
	 */
	private String userId;
	private String password;
	
	/**
	 * onResult(0) means login and agreement are complete, and onResult is never called with 1 in
	 * this class. onError receives -1 when there is no HTTP status, and 1 (from notifyFailure(1))
	 * when the server user is not accepted as valid.
	 */
	public interface LoginCallback {
		
		public void onResult(int type);

		public void onError(int status, String errorCode, String errorMessage);
	}
	
	public LoginTask(Context context) {
		super();
		this.context = context;
	}
	
	// 최신정보 저장
	public static void updateAireUser(Context context, AppConfig appConfig) {

		if (appConfig.loginUser != null) {
			UserData aireUser = appConfig.loginUser.getAireUser();
			if (aireUser == null) {
				aireUser = new UserData();
			}

			if (StringUtils.isEmpty(aireUser.getUserId()) 
					&& StringUtils.isNotEmpty(MinimeApplication.getInstance().getUserInfo().getUserId())) {
				
				aireUser.setUserId(MinimeApplication.getInstance().getUserInfo()
						.getUserId());
			}
			
			aireUser.setUserTid(appConfig.loginUser.identity);
			aireUser.setDeviceKey(DeviceInfo.getDeviceKey(context, false));
			aireUser.setDeviceKey(DeviceInfo.getDeviceKey(context, false));
			MinimeApplication.getInstance().setUserInfo(aireUser);
			MinimeApplication.getInstance().getPreferenceStorage()
					.saveProfile(aireUser); // 로그인 정보 저장
		} // 유저 정보가 없을 경우 패스
	}
	
	private void checkAgreement() {
		// An error HTTP status is passed on as the failure status after the base callback handles
		// it.
		ApiFactory.createService(MinimeService.class).checkMinimeAgree(userId, new ApiCallback<SerializableResult>(context, false) {

					@Override
					public void onFailureStatus(int status) {
						super.onFailureStatus(status);
						notifyFailure(status);
					}

					@Override
					public void onSuccessData(SerializableResult data) {
						if (data != null) {
							// A result code other than codeContinue, or a null response, ends the
							// login with status -1.
							if (data.getResultCode().equals(
									ResultCodes.codeContinue)) {

								// 결과 개수가 1이면 완료, 아니면 userNo로 동의 요청
								if (data.getResultDataCount() == 1) {
									notifyResult(0);
								} else {
									requestAgreement();
								}
							} else {
								notifyFailure(-1);
							}
						} else {
							notifyFailure(-1);
						}
					}
				});

	}

	/**
	 * Uses the userNo that loginWithCertification stored in the application, so it must run after
	 * that step.
	 */
	private void requestAgreement() {
		ApiClient.getInstance().reset();
		
		final UserData userData = MinimeApplication.getInstance().getUserInfo();

		ApiFactory.createService(MinimeService.class).minimeAgree(userId, userData.getUserNo(), 
					new ApiCallback<SerializableResult>(context, false) {

						@Override
						public void onFailureStatus(int status) {
							super.onFailureStatus(status);
							notifyFailure(status);
						}

						@Override
						public void onSuccessData(SerializableResult data) {
							if (data != null) {
								if (data.getResultCode().equals(
										ResultCodes.codeContinue)) {
									notifyResult(0); // 동의 체크 완료
								} else {
									notifyFailure(-1);
								}
							} else {
								notifyFailure(-1);
							}
						}
					});

	}

	/**
	 * Returns the exception instead of throwing so onPostExecute can tell failures apart. null
	 * means AuthTokenFetcher finished without error. params must hold the user id and the
	 * password, in that order.
	 */
	protected Object performLogin(String... params) {
		
		this.userId = params[0];
		this.password = params[1];
		
		AuthTokenFetcher authTokenFetcher = new AuthTokenFetcher();
		try {
			authTokenFetcher.login(context, userId, password);
		} catch (Exception e) {
			return e;
		}
		return null;
	}

	@Override
	protected void onPreExecute() {
	}
	
	/**
	 * Drops the Context and callback so the finished task does not keep them alive.
	 */
	public void clear() {
		callback = null;
		context = null;
	}

	protected void notifyResult(int type) {
		ApiClient.getInstance().reset();
		
		if (callback != null) {
			callback.onResult(type);
		}
		
		clear();
	}

	public void notifyFailure(int status) {
		notifyError(status, null, null);
	}
	
	/**
	 * Logs out before reporting, so a failed attempt leaves no Cyworld session behind.
	 */
	public void notifyError(int status, String errorCode, String errorMessage) {
		CyworldLogin.logout();
		ApiClient.getInstance().reset();
		
		if (callback != null) {
			callback.onError(status, errorCode, errorMessage);
		}
		
		clear();
	}

	@Override
	protected Object doInBackground(String... params) {
		return performLogin(params);
	}

	/**
	 * Runs on the UI thread with the value returned by doInBackground.
	 */
	@Override
	protected void onPostExecute(Object result) {
		String errorCode = null;
		String errorMessage = null;
		int status = -1;
		if (result != null) {
			CyworldLogin.logout();
			if (result instanceof RetrofitError) {
				RetrofitError error = (RetrofitError) result;
				// When the error has no response, status stays -1 and errorCode and errorMessage
				// stay null.
				if (error.getResponse() != null) {
					status = error.getResponse().getStatus();
					errorMessage = error.getMessage();
					// 응답 헤더의 에러 코드/메시지 사용
					for (Header header : error.getResponse().getHeaders()) {
						String name = header.getName();
						if (name.equals("ERROR.Code")) {
							errorCode = header.getValue();
						} else if (name.equals("ERROR.Message")) {
							errorMessage = header.getValue();
						}
					}
				}
				notifyError(status, errorCode, errorMessage);
			} else if (result instanceof Exception) {
				notifyFailure(-1);
			}
		} else if (StringUtils.isNotEmpty(MinimeApplication.getInstance().getPreferenceStorage().getCyworldAuthToken())) {
			login(context, callback);
		} else {
			notifyFailure(-1);
		}
	}

	/**
	 * Requests the app configuration. Its user must have a non-empty userNo other than "0" and
	 * pass isValidUser before the account login runs.
	 */
	public void login(final Context context, final LoginCallback callback) {
		ApiCallback<AppConfig> loginCallback = new ApiCallback<AppConfig>(context, false) {

			@Override
			public void onFailureDetail(int status, String errorMessage) {
				notifyError(status, errorMessage, null);
			}
			
			@Override
			public void onSuccessData(AppConfig data) {
				if (data != null) {
					
					LoginTask.updateAireUser(context, data); // 최신 정보 업데이트
					
					// The user data has already been saved by updateAireUser, so any path that
					// rejects the user must handle that saved data.
					if (data.loginUser == null) {
						notifyFailure(-1);
					} else if (data.loginUser.getAireUser() != null
							&& data.loginUser.getAireUser().getUserNo() != null
							&& !data.loginUser.getAireUser().getUserNo()
									.equals("")
							&& !data.loginUser.getAireUser().getUserNo()
									.equals("0")
							&& MinimeApplication.getInstance().isValidUser(
									data.loginUser.getAireUser())) {
						loginWithCertification(data.loginUser);
					} else {
						// When the user is rejected, the stored profile is wiped and failure
						// status 1 is reported.
						MinimeApplication
								.getInstance()
								.getPreferenceStorage().saveProfile(null); // 저장된 사용자 정보 삭제
						notifyFailure(1);
					}
				} else {
					notifyFailure(-1);
				}
			}
			
		};
		
		ApiFactory.createService(AppService.class).getAppInfo(loginCallback);
	}
	
	
	public void setCallback(LoginCallback callback) {
		this.callback = callback;
	}
	
	/**
	 * Does something only when the user's joincertitype is "E". For any other type no request is
	 * made and no callback fires.
	 */
	public void loginWithCertification(final UserProfile argUserProfile) {
		if (argUserProfile.getAireUser().getJoincertitype().equals("E")) {
			ApiCallback<ResultResponse> loginCallback = new ApiCallback<ResultResponse>(context, false) {

				@Override
				public void onFailureStatus(int status) {
					super.onFailureStatus(status);
					notifyFailure(status);
				}
						
				@Override
				public void onSuccessData(ResultResponse data) {
					// Only result code 100 with non-null user data counts as success, and anything
					// else ends with status -1.
					if (data != null && data.getResultData() != null
							&& data.getResultCodeInt() == 100) { // 100 성공

						UserData resultUser = data.getResultData();

						if (!MinimeApplication.getInstance().isValidUser(resultUser)) {
							notifyFailure(1);
						} else {

							// The server's user record is overlaid with the token, id, device key,
							// userNo and identity from the earlier profile. The merged user then
							// replaces the app user and the saved profile before the agreement
							// check.
							resultUser.setSnsAccessToken(argUserProfile.getAireUser()
									.getSnsAccessToken());
							resultUser.setUserId(argUserProfile.getAireUser()
									.getUserId());
							resultUser.setDeviceKey(DeviceInfo
									.getDeviceKey(context, false));

							resultUser.setUserNo(argUserProfile.getAireUser()
									.getUserNo());
							resultUser.setUserTid(argUserProfile.identity);

							MinimeApplication.getInstance().setUserInfo(
									resultUser); // 사용자 갱신
							MinimeApplication
									.getInstance()
									.getPreferenceStorage()
									.saveProfile(resultUser); // 로그인 정보 저장
							
							checkAgreement();
						}
					} else {
						notifyFailure(-1);
					}
				}
			};

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userid", argUserProfile.getAireUser().getUserId());
			// password is the one captured in performLogin.
			map.put("passwd", password);
			map.put("osVersion", DeviceInfo.getOSVersion());
			map.put("version", DeviceInfo.getAppVersion(context));
			map.put("platform", DeviceInfo.getPlatform());
			map.put("network", DeviceInfo.getNetworkType(context));
			map.put("deviceKey", DeviceInfo.getDeviceKey(context, true));
			map.put("APPTYPE", "3");		
			
			ApiFactory.createService(MinimeService.class).loginNewAccount(map, loginCallback);
		}
		
	}
}
