package com.cyvilin.game;

public interface GameSdkBase {

    public void Login();
    public void Logout();
    public void Pay(int price, String config_id, String productName, String productDesc, String serverId, int productCount, String attach, String notifyUrl, String data, int requestType, String merchNo);
    public void Pay(String payInfo);


    public void StatisticsAnalytics(String eventName);
    public void StatisticsAnalytics_akasha(String eventName);

    public void OpenUserCenter();
    public void OpenCustomerService();

    public void Vibrate(int duration);

    public void InitAllSkuDetails(String skus);


    public void SetGameInfo(int roleSvrAreaId, String roleSvrAreaName,
                            String roleSvrAreaId_s, int power, long loginTime,
                            String partyid, String roleName, int group);

    public void Init();

    public void SwitchAccount();

    public void DeleteUserAccount();

    public void ExitGame();
}
