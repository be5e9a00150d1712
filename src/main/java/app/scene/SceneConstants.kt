package app.scene

/**
 * 场景参数
 */
object SceneConstants {
    /**
     * 场景参数的key
     */
    const val SCENE_KEY = "scene"
}
