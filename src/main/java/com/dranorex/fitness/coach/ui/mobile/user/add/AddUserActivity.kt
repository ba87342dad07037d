/*
 * Hosts the screen for adding a user. A caller opens it with startForResult, passing a UserRole in
 * the intent. attachComponent then injects the factory, reads the role (defaulting to MEMBER),
 * builds the AddUserViewModel and registers this activity as its observer. onDestroy unregisters
 * it. initView sets the title and makes the back arrow act like the system back press.
 */
package com.dranorex.fitness.coach.ui.mobile.user.add

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.dranorex.fitness.coach.BaseApplication
import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.base.view.BaseActivity
import com.dranorex.fitness.coach.base.viewmodel.ViewModelProviderFactory
import com.dranorex.fitness.coach.constant.UserRole
import javax.inject.Inject

class AddUserActivity : BaseActivity<AddUserViewModel>(), AddUserViewModelObserver {

    @Inject
    lateinit var viewModelFactory: ViewModelProviderFactory

    override fun getLayout(): Int {
        return R.layout.activity_add_user
    }

    companion object {
        const val REQ_CODE_ADD_USER = 401

        private const val EXTRA_USER_ROLE = "EXTRA_USER_ROLE"

        /**
         * The context is cast to Activity, so a non-Activity context throws ClassCastException;
         * the caller's onActivityResult later sees request code 401.
         */
        fun startForResult(mContext: Context, userRole: UserRole) {
            val intent = Intent(mContext, AddUserActivity::class.java)
            intent.putExtra(EXTRA_USER_ROLE, userRole)
            (mContext as Activity).startActivityForResult(intent, REQ_CODE_ADD_USER)
        }
    }

    private var userRole = UserRole.MEMBER

    override fun attachComponent() {
        super.attachComponent()
        // Injection has to come before the ViewModelProvider call below, because reading the
        // lateinit viewModelFactory before it is set throws.
        BaseApplication.appComponent.inject(this)

        // A missing extra or a null intent falls back to MEMBER.
        userRole = (intent?.getSerializableExtra(EXTRA_USER_ROLE) ?: UserRole.MEMBER) as UserRole
        viewModel = ViewModelProvider(this, viewModelFactory)[AddUserViewModel::class.java]
        viewModel?.attachObserver(this)
    }

    override fun initView(mBundle: Bundle?) {
        findViewById<TextView>(R.id.tvTitle).setText(R.string.text_add_new_members)

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            onBackPressed()
        }
    }


    override fun onDestroy() {
        // The observer is detached before super so the view model stops holding this destroyed
        // activity.
        viewModel?.detachObserver()
        super.onDestroy()
    }

}
