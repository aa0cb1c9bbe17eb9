package com.gartetix.lib_base.utils.permissions

/**
 * Thrown by requestPermissionsForResult when the user refuses one of the permissions.
 */
class InlineRequestPermissionException(val denied: List<String>) : Exception("denied: $denied")
