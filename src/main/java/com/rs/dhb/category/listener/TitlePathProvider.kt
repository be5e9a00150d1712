package com.rs.dhb.category.listener

/**
 * 分类面板读取当前标题路径（如 ["饮料", "果汁"]），用来高亮所选分类
 */
interface TitlePathProvider {
    /**
     * The path runs from the first level down, one name per level.
     */
    fun getTitlePath(): ArrayList<String>
}
