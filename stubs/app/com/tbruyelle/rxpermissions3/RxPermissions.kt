// Stand-in for RxPermissions (com.tbruyelle.rxpermissions3), which no registry here serves.
package com.tbruyelle.rxpermissions3

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import io.reactivex.rxjava3.core.Observable

class RxPermissions(private val fragment: Fragment) {

    /** Asks for the permissions through the fragment's activity and emits whether all are granted. */
    fun request(vararg permissions: String): Observable<Boolean> = Observable.create { emitter ->
        var launcher: ActivityResultLauncher<Array<String>>? = null
        launcher = fragment.requireActivity().activityResultRegistry.register(
            "rxpermissions", ActivityResultContracts.RequestMultiplePermissions()
        ) { granted ->
            launcher?.unregister()
            emitter.onNext(permissions.all { granted[it] == true })
            emitter.onComplete()
        }
        launcher.launch(arrayOf(*permissions))
    }
}
