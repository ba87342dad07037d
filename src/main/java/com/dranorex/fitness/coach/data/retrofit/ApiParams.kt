package com.dranorex.fitness.coach.data.retrofit

/**
 * This is the POJO class to get the API params
 * @param builder Builder object to get the object instance
 */
class ApiParams(builder: Builder) {
    private var map: HashMap<String, String> = HashMap()

    /**
     * This method returns the params map.
     * @return map built by the builder.
     */
    fun getMap(): HashMap<String, String> {
        return map
    }

    /**
     * This is the builder pattern, used to create the ApiParams class object
     */
    class Builder {
        val map = HashMap<String, String>()

        /**
         * This method is used to add API params to the map.
         *
         * @param key the hint of the value
         * @param value the value which need to be put in the map
         * @return object of builder
         */
        fun add(key: String, value: Any?): Builder {
            // Null values and values whose toString() is empty are skipped; for example
            // add("offset", 0) stores "0", but add("search", "") stores nothing.
            if (null != value && value.toString().isNotEmpty()) map[key] = value.toString()
            return this
        }

        /**
         * This method is used to add API params to the map.
         * @param key the hint of the value
         * @param value the value which need to be put in the map
         * @param isAllowEmpty the flag to allow the empty string
         * @return object of builder
         */
        fun add(key: String, value: Any?, isAllowEmpty: Boolean): Builder {
            // With isAllowEmpty true, an empty string is stored as-is and a null value is stored
            // as the text "null".
            if (!isAllowEmpty && (null == value || value.toString().isEmpty())) return this
            map[key] = value.toString()
            return this
        }

        /**
         * This method is used to build the builder and get the object of ApiParams
         * instance
         *
         * @return instance of ApiParams
         */
        fun build(): ApiParams {
            return ApiParams(this)
        }
    }

    /**
     * This is the init constructor
     */
    init {
        // The map is shared with the builder rather than copied, so adding to the builder after
        // build() also changes this object.
        map = builder.map
    }
}
