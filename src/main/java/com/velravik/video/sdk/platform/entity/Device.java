/*
 * Holds the platform-side view of a device on top of the LAN fields it inherits: alias, location,
 * owner, state enums, network configuration methods and features. One constructor copies another
 * Device, and the other builds one from a bare LanDevice and fills the platform state with
 * defaults. Location and IP are mirrored into a LocationBaseInfo, which setLocation and setIp
 * create on first use and then keep in step. Each object caches one Connection, which
 * getConnection builds lazily from deviceId and the stored credentials; setAccessAuth pushes new
 * credentials into it once it exists.
 */
package com.velravik.video.sdk.platform.entity;

import com.velravik.video.sdk.device.entity.Connection;
import com.velravik.video.sdk.device.entity.LanDevice;
import com.velravik.video.sdk.platform.constant.CollectionType;
import com.velravik.video.sdk.platform.constant.Feature;
import com.velravik.video.sdk.platform.constant.GetType;
import com.velravik.video.sdk.platform.constant.NetworkConfigureMethod;
import com.velravik.video.sdk.platform.constant.OnlineType;
import com.velravik.video.sdk.platform.constant.ProductType;
import com.velravik.video.sdk.platform.constant.ShareType;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

/**
 * 设备信息.
 * @see LanDevice
 */
public class Device extends LanDevice implements Serializable {
    private static final long serialVersionUID = -4484270148821816959L;
    /**
     * 设备别名.
     */
    protected String alias;
    /**
     * 地理位置.
     */
    protected String location;
    /**
     * 设备位置信息
     */
    protected LocationBaseInfo locationBaseInfo;
    /**
     * 设备拥有者账号
     */
    protected String ownerAccount;
    /**
     * 设备拥有者别名
     */
    protected String ownerAlias;
    /**
     * 获取设备信息的来源
     */
    protected GetType getType;
    /**
     * 设备在线状态
     */
    protected OnlineType onlineType;
    /**
     * 设备的收藏状态
     */
    protected CollectionType collectionType;
    /**
     * 设备的分享状态
     */
    protected ShareType shareType;
    /**
     * 设备型号
     */
    protected ProductType productType;
    /**
     * 设备支持的网络配置方式
     */
    protected List<NetworkConfigureMethod> networkConfigureMethods;
    /**
     * 本设备支持的功能列表.
     */
    protected Set<Feature> features;

    /**
     * Leaves locationBaseInfo null until the first setLocation or setIp call creates it.
     */
    public Device() {}

    /**
     * Copies every field this class declares, plus the inherited LAN fields, from another Device.
     * A new field on either class has to be added to this list by hand.
     */
    public Device(Device device) {
        this.deviceId = device.getDeviceId();
        this.alias = device.getAlias();
        this.sn = device.getSn();
        this.deviceType = device.getDeviceType();
        this.channelNum = device.getChannelNum();
        this.location = device.getLocation();
        this.ip = device.getIp();
        
        // A fresh LocationBaseInfo is built from the copied location and ip rather than taken from
        // the source, so a later setLocation or setIp on one object leaves the other's unchanged.
        if (locationBaseInfo == null)
        	locationBaseInfo = new LocationBaseInfo(location, ip);
        else {
        	locationBaseInfo.setLocation(location);
        	locationBaseInfo.setIpAddress(ip);
        }
        
        this.ownerAlias = device.getOwnerAlias();
        this.ownerAccount = device.getOwnerAccount();
        this.getType = device.getGetType();
        this.onlineType = device.getOnlineType();
        this.collectionType = device.getCollectionType();
        this.shareType = device.getShareType();
        this.productType = device.getProductType();
        // The list and set are stored as the references the source's getters return, and no new
        // collection is made, so changing their contents through one Device shows in the other.
        this.networkConfigureMethods = device.getSupportNetworkConfigureMethods();
        this.features = device.getFeatures();
        
        //局域网部分成员
        this.apiVersion = device.getApiVersion();
        this.netmask = device.getNetmask();
        this.p2pPort = device.getP2pPort();
        this.isMyDevice = device.isMyDevice();
        this.username = device.username;
        this.password = device.password;
        // The source's getConnection creates and caches a Connection if it had none, so with this
        // class's getConnection both objects end up holding the same Connection.
        this.connection = device.getConnection();
    }
    
    /**
     * Builds a Device from LAN data only. Owner fields, location, getType, productType, features,
     * network methods and credentials stay null.
     */
    public Device(LanDevice device) {
        this.deviceId = device.getDeviceId();
        this.sn = device.getSn();
        this.deviceType = device.getDeviceType();
        this.channelNum = device.getChannelNum();
        this.ip = device.getIp();
        
        // Only the IP goes into the new LocationBaseInfo, because LAN data carries no location.
        if (locationBaseInfo == null) {
        	locationBaseInfo = new LocationBaseInfo();
        	locationBaseInfo.setIpAddress(ip);
        }
        else {
        	locationBaseInfo.setIpAddress(ip);
        }
        
        //局域网部分成员
        this.apiVersion = device.getApiVersion();
        this.netmask = device.getNetmask();
        this.p2pPort = device.getP2pPort();
        // With no platform name known, alias falls back to deviceId, and the device is marked
        // online, not collected and not shared.
        this.alias = deviceId;
        this.onlineType = OnlineType.ONLINE;
        this.collectionType = CollectionType.NOT_COLLECT;
        this.shareType = ShareType.NONE;
        this.isMyDevice = device.isMyDevice();
        // The LAN device's Connection object is taken over as is; setAccessAuth on this Device
        // later updates it if it is non-null.
        this.connection = device.getConnection();
    }
    
	/**
     * 获取设别的别名.
     * @see #setAlias(String)
     * @see #getDeviceId()
     */
    public String getAlias() {
        return alias;
    }

    /**
     * 设置设备的别名.
     * @param alias 设备别名
     * @see #getAlias()
     */
    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * 获取设备所在地理位置.
     * @see #setLocation(String)
     */
    public String getLocation() {
        return location;
    }

    /**
     * 设置设备所在地理位置.
     * @param location 设备地理位置描述
     * @see #getLocation()
     */
    public void setLocation(String location) {
        // Creates locationBaseInfo on the first call and only writes the location, so an IP stored
        // there earlier is kept.
        this.location = location;
        
        if (locationBaseInfo == null) {
        	locationBaseInfo = new LocationBaseInfo();
        	locationBaseInfo.setLocation(location);
        }
        else {
        	locationBaseInfo.setLocation(location);
        }
    }
    
    /**
     * 设置设备的IP地址.
     * 
     * @param ip 设备的IP地址
     * @see #getIp()
     */
    @Override
    public void setIp(String ip) {
        // Mirrors the IP into locationBaseInfo the same way setLocation does, so the inherited IP
        // and the one held there agree.
        super.setIp(ip);
        
        if (locationBaseInfo == null) {
        	locationBaseInfo = new LocationBaseInfo();
        	locationBaseInfo.setIpAddress(ip);
        }
        else {
        	locationBaseInfo.setIpAddress(ip);
        }
    }    
    
    /** 
     * 获取设备地理位置信息
     */
    public LocationBaseInfo getLocationBaseInfo() {
		// Returns the live object, not a copy; it is null on a Device made by the no-argument
		// constructor until setLocation or setIp runs.
		return locationBaseInfo;
	}
    
    /**
     * 获取设备拥有者的账号
     */
    public String getOwnerAccount() {
        return ownerAccount;
    }

    /**
     * 设置设备拥有者的账号.
     * @param ownerAccount 设备拥有者的账号
     */
    public void setOwnerAccount(String ownerAccount) {
        this.ownerAccount = ownerAccount;
    }
    
    /**
     * 获取设备拥有者的别名
     */
    public String getOwnerAlias() {
        return ownerAlias;
    }

    /**
     * 设置设备拥有者的别名
     * @param ownerAlias 设备拥有者的别名
     */
    public void setOwnerAlias(String ownerAlias) {
        this.ownerAlias = ownerAlias;
    }
    
    /**
     * 获取设备信息的来源.
     * @see #setGetType(GetType)
     */
    public GetType getGetType() {
        return getType;
    }

    /**
     * 设置设备信息的来源.
     * @param getType 设备信息来源
     * @see #getGetType()
     */
    public void setGetType(GetType getType) {
        this.getType = getType;
    }

    /**
     * 获取设备在线状态
     * @see #setOnlineType(OnlineType)
     */
    public OnlineType getOnlineType() {
        return onlineType;
    }

    /**
     * 设置设备在线状态
     * @param online 设备在线状态
     * @see #getOnlineType()
     */
    public void setOnlineType(OnlineType online) {
        this.onlineType = online;
    }

    /**
     * 获取设备的收藏状态
     * @see #setCollectionType(CollectionType)
     */
    public CollectionType getCollectionType() {
		return collectionType;
	}

    /**
     * 设置设备的收藏状态
     * @param collectionType 设备的收藏状态
     * @see #getCollectionType()
     */
	public void setCollectionType(CollectionType collectionType) {
		this.collectionType = collectionType;
	}

	/**
	 * 获取设备的分享状态
	 * @see #setShareType(ShareType)
	 */
	public ShareType getShareType() {
		return shareType;
	}

	/**
	 * 设置设备的分享状态
	 * @param shareType 设备分享状态
	 * @see #getShareType()
	 */
	public void setShareType(ShareType shareType) {
		this.shareType = shareType;
	}

    /**
     * 获取设备型号.
     * @see #setProductType(ProductType)
     */
    public ProductType getProductType() {
		return productType;
	}

    /**
     * 设置设备型号.
     * @param productType 设备型号
     * @see #getProductType()
     */
	public void setProductType(ProductType productType) {
		this.productType = productType;
	}

    /**
     * 获取设备支持的网络配置方式.
     * @see #setSupportNetworkConfigureMethods(List)
     */
    public List<NetworkConfigureMethod> getSupportNetworkConfigureMethods() {
		return networkConfigureMethods;
	}

    /**
     * 设置设备支持的网络配置方式
     * @param methods 设备支持的配置方式
     * @see #getSupportNetworkConfigureMethods()
     */
	public void setSupportNetworkConfigureMethods(List<NetworkConfigureMethod> methods) {
		this.networkConfigureMethods = methods;
	}

    /**
     * 获取设备支持的功能列表.
     * @see #setFeatures(Set)
     */
    public Set<Feature> getFeatures() {
        return features;
    }

    /**
     * 设备支持的功能列表.
     * @param features 功能列表
     */
    public void setFeatures(Set<Feature> features) {
    	this.features = features;
    }
    
    /**
     * 设置设备的接入验证信息.
     * 
     * @param username 用户名
     * @param password 密码
     * @see #getUsername()
     * @see #getPassword()
     */
    @Override
    public void setAccessAuth(String username, String password) {
        // Credentials are stored first, so a Connection built later by createConnection picks them
        // up. An existing cached Connection is updated in place, but one handed out earlier by
        // getNewConnection is not.
        this.username = username;
        this.password = password;

        if (connection != null)
            connection.setOnlineAccessAuth(username, password);
    }

    /**
     * 获取设备连接，不存在时创建.
     *
     * @see #getNewConnection()
     * @see #setAccessAuth(String, String)
     * @see #setAlias(String)
     * @see Connection
     */
    @Override
    public synchronized Connection getConnection() {
        // synchronized, so concurrent first calls cannot each create a Connection; after the first
        // call every call returns the same cached object.
        if (connection == null) {
            connection = createConnection();
        }
        return connection;
    }

    @Override
    public Connection getNewConnection() {
        // Each call returns a new Connection that is never cached, so neither getConnection nor
        // setAccessAuth affects it.
        return createConnection();
    }

    /**
     * 创建设备连接.
     *
     * @see #getConnection()
     */
    @Override
    protected Connection createConnection() {
        // Uses deviceId and the credentials as they stand at call time; null values are passed
        // through as they are.
        Connection connection = new Connection(deviceId);
        connection.setOnlineAccessAuth(username, password);
        return connection;
    }
}
