/*
 * Registers a player service that keeps all of PlayerService's behavior.
 */
package com.obsadex.play.service

import snow.player.PlayerService
import unnamed.ServiceAlias

@ServiceAlias("MyPlayerService")
class MyPlayerService : PlayerService() {
    // 直接使用父类实现，不做自定义
}
