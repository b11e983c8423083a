// Stand-in for the Weibo SDK's picture part of a message.
package com.sina.weibo.sdk.api;

public class ImageObject {
    public String imagePath;
}
