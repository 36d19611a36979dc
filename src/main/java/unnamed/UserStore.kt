package unnamed

/** The same store as [com.obsadex.play.repository.UserSession]. */
typealias UserStore = com.obsadex.play.repository.UserSession
