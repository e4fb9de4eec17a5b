/*
 * Shows the final step of registration, where the view is built from its binding in onViewCreated
 * and the single button closes the hosting activity.
 */
package com.galveza.component_login.register;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.altano.appresource.BaseFragment2;
import com.galveza.component_login.databinding.QyLoginFragmentRegisterStepCompleteBinding;

public class RegisterStepCompleteFragment extends BaseFragment2 {
    public static RegisterStepCompleteFragment getInstance() {
        return new RegisterStepCompleteFragment();
    }

    public QyLoginFragmentRegisterStepCompleteBinding binding;
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped so the fragment does not hold the destroyed view tree; binding stays null until
        // onViewCreated inflates a new one.
        binding = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding = QyLoginFragmentRegisterStepCompleteBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.nextBtn.setOnClickListener(this::onFinishClick);
    }

    private void onFinishClick(View view) {
        // Finishing the activity ends the whole registration flow, not just this fragment.
        getActivity().finish();
    }
}
