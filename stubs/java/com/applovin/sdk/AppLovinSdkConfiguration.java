// Stand-in for the AppLovin SDK (an ad service, not served here): what a started SDK reports; nothing here.
package com.applovin.sdk;

public interface AppLovinSdkConfiguration {
}
