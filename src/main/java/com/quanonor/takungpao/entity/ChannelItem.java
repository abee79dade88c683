package com.quanonor.takungpao.entity;

import java.io.Serializable;

/**
 * 频道缓存项（dao/ChannelDaoInface）
 */
public class ChannelItem implements Serializable {
}
