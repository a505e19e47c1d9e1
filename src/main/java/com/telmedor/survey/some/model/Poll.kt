/*
 * One survey row for MainAdapter: it shows the title, loads the image, and passes id and category
 * on a click.
 */
package com.telmedor.survey.some.model

class Poll(var id: Int, var title: String, var image: String, var category: Int)
