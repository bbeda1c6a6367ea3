package inc.aire.minimemaker.user;

import org.apache.commons.lang3.StringUtils;

import inc.aire.minimemaker.base.SerializableResult;

/**
 * User profile result. Some values come under two spellings, and the getters choose between them.
 */
public class UserData extends SerializableResult {

    private String userId;

    private String userNo;
    /**
     * Fallback for userNo. getUserNo returns this only when userNo tests true under StringUtils.isEmpty, and no
     * setter writes it.
     */
    private String userno;

    /** user tid */
    private String userTid;

    /** 닉네임 */
    private String nickname;
    /**
     * Fallback for nickname, read only by getNickName. setNickName writes the lowercase field
     * instead.
     */
    private String nickName;

    /** push key */
    private String deviceKey;

    /** 가입 타입 */
    private String joincertitype;

    /** login token */
    private String token;

    /** prof thumbnail */
    private String thumbnail;

    /** 이메일 */
    private String email;

    private String firstname;

    private String lastname;

    private String birthday;

    // 휴대폰 번호
    private String hpno;

    // 언어 코드
    private String language;

    // 국가 코드
    private String locale;

    private String joinsnsid;

    private String snsAccessToken;

    private String mobileCertifiedYn;

    public String getBirthday() {
        return birthday;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getHpno() {
        return hpno;
    }

    public String getJoincertitype() {
        // This getter changes state: when StringUtils.isBlank holds, it stores "E" in the field, and every later
        // read and toString show "E".
        if (StringUtils.isBlank(joincertitype)) {
            joincertitype = "E";
        }
        return joincertitype;
    }

    public String getJoinsnsid() {
        return joinsnsid;
    }

    public String getLanguage() {
        return language;
    }

    public String getLastname() {
        return lastname;
    }

    public String getLocale() {
        return locale;
    }

    public String getMobileCertifiedYn() {
        return mobileCertifiedYn;
    }

    public String getNickName() {
        // Returns the fallback spelling only when StringUtils.isEmpty holds for the primary one. getNickNameOri
        // skips the fallback.
        return StringUtils.isEmpty(nickname) ? nickName : nickname;
    }

    public String getNickNameOri() {
        return nickname;
    }

    public String getSnsAccessToken() {
        return snsAccessToken;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserNo() {
        // Same choice as getNickName: userno is returned only when StringUtils.isEmpty holds for userNo.
        return StringUtils.isEmpty(userNo) ? userno : userNo;
    }

    public String getUserTid() {
        return userTid;
    }

    /**
     * Join type "E" needs only userId to pass StringUtils.isNotEmpty. Any other type also needs the join type, SNS
     * id and SNS access token.
     */
    public boolean isPossibleToRelogin() {
        // Going through the getter may store the "E" default as a side effect.
        String joinCertType = getJoincertitype();
        if ("E".equals(joinCertType)) {
            return StringUtils.isNotEmpty(getUserId());
        }
        return StringUtils.isNotEmpty(getUserId()) && StringUtils.isNotEmpty(getJoincertitype()) && StringUtils.isNotEmpty(getJoinsnsid())
                && StringUtils.isNotEmpty(getSnsAccessToken());
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public void setHpno(String hpno) {
        this.hpno = hpno;
    }

    public void setJoincertitype(String joincertitype) {
        this.joincertitype = joincertitype;
    }

    public void setJoinsnsid(String joinsnsid) {
        this.joinsnsid = joinsnsid;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setMobileCertifiedYn(String mobileCertifiedYn) {
        this.mobileCertifiedYn = mobileCertifiedYn;
    }

    public void setNickName(String nickName) {
        // Writes the lowercase field, so getNickName returns this value unless StringUtils.isEmpty holds for it.
        this.nickname = nickName;
    }

    public void setSnsAccessToken(String snsAccessToken) {
        this.snsAccessToken = snsAccessToken;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setToken(String loginToken) {
        this.token = loginToken;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserNo(String userno) {
        // Sets only the camel-case field. The lowercase userno is left as it was.
        this.userNo = userno;
    }

    public void setUserTid(String userTid) {
        this.userTid = userTid;
    }


    @Override
    public String toString() {
        // Prints token and snsAccessToken in full. The nickname goes through the fallback getter,
        // but userNo is the raw field.
        return "User{" +
                "userId='" + userId + '\'' +
                ", userNo='" + userNo + '\'' +
                ", userTid='" + userTid + '\'' +
                ", nickName='" + getNickName() + '\'' +
                ", deviceKey='" + deviceKey + '\'' +
                ", joincertitype='" + joincertitype + '\'' +
                ", token='" + token + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                ", email='" + email + '\'' +
                ", firstname='" + firstname + '\'' +
                ", lastname='" + lastname + '\'' +
                ", birthday='" + birthday + '\'' +
                ", hpno='" + hpno + '\'' +
                ", language='" + language + '\'' +
                ", locale='" + locale + '\'' +
                ", joinsnsid='" + joinsnsid + '\'' +
                ", snsAccessToken='" + snsAccessToken + '\'' +
                ", mobileCertifiedYn='" + mobileCertifiedYn + '\'' +
                '}';
    }
}
