/*
 * Declares the Dagger component tree for the app, with SingletonC at the root. Each nested builder
 * module names a subcomponent and, once installed in a parent, makes that subcomponent a child of
 * the parent and binds its Builder to the matching builder interface. The chain is: SingletonC
 * holds ActivityRetainedC and ServiceC, ActivityRetainedC holds ActivityC and ViewModelC,
 * ActivityC holds FragmentC and ViewC, and FragmentC holds ViewWithFragmentC. Each component also
 * lists the injector and entry-point interfaces it implements. Through these, Android classes of
 * that lifetime get their fields set and look up builders for their child components.
 */
package com.calvarix.waypoint.app;

import com.calvarix.waypoint.app.service.WayPointSensorService_GeneratedInjector;
import com.calvarix.waypoint.app.ui.bugreport.BugReportViewModel_HiltModules;
import com.calvarix.waypoint.app.ui.component.CreditBarViewModel_HiltModules;
import com.calvarix.waypoint.app.ui.screen.account.AccountViewModel_HiltModules;
import com.calvarix.waypoint.app.ui.screen.account.AvatarCropViewModel_HiltModules;
import com.calvarix.waypoint.app.ui.screen.editor.SpaceEditorViewModel_HiltModules;
import com.calvarix.waypoint.app.ui.screen.invitations.InvitationReceivedViewModel_HiltModules;
import com.calvarix.waypoint.app.ui.screen.invitations.InvitationsViewModel_HiltModules;
import com.calvarix.waypoint.app.ui.screen.onboarding.OnboardingViewModel_HiltModules;
import com.calvarix.waypoint.app.ui.screen.premium.PremiumViewModel_HiltModules;
import com.calvarix.waypoint.app.ui.screen.settings.SettingsViewModel_HiltModules;
import com.calvarix.waypoint.app.ui.screen.sharing.SpaceSharingViewModel_HiltModules;
import com.calvarix.waypoint.app.ui.screen.spaces.CreateSpaceModalViewModel_HiltModules;
import com.calvarix.waypoint.app.ui.screen.spaces.SpacesListViewModel_HiltModules;
import com.calvarix.waypoint.app.ui.widget.WidgetConfigureActivity_GeneratedInjector;
import com.calvarix.waypoint.app.ui.widget.WidgetConfigureViewModel_HiltModules;
import com.calvarix.waypoint.data.di.DataModule;
import com.calvarix.waypoint.data.di.NetworkModule;
import com.calvarix.waypoint.widget.WidgetEntryPoint;
import com.calvarix.waypoint.widget.WidgetPauseReceiver_GeneratedInjector;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

public final class WayPointApp_HiltComponents {
  /**
   * Only a namespace for the nested modules and components, so the private constructor keeps it
   * from being instantiated.
   */
  private WayPointApp_HiltComponents() {
  }

  @Module(
      subcomponents = WayPointApp_HiltComponents.ServiceC.class
  )
  interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(WayPointApp_HiltComponents.ServiceC.Builder builder);
  }

  /**
   * Installed in SingletonC, so activity-retained components sit directly under the root, and
   * ActivityRetainedC.Builder is exposed as ActivityRetainedComponentBuilder.
   */
  @Module(
      subcomponents = WayPointApp_HiltComponents.ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(
        WayPointApp_HiltComponents.ActivityRetainedC.Builder builder);
  }

  /**
   * Installed in ActivityRetainedC rather than SingletonC, so each ActivityC can see
   * activity-retained bindings as well as singleton ones.
   */
  @Module(
      subcomponents = WayPointApp_HiltComponents.ActivityC.class
  )
  interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(WayPointApp_HiltComponents.ActivityC.Builder builder);
  }

  /**
   * Also installed in ActivityRetainedC, so ViewModelC is a sibling of ActivityC under the same
   * retained parent and cannot reach bindings that exist only in ActivityC.
   */
  @Module(
      subcomponents = WayPointApp_HiltComponents.ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(WayPointApp_HiltComponents.ViewModelC.Builder builder);
  }

  /**
   * Installed in ActivityC, so a ViewC sees activity bindings but none from any fragment.
   */
  @Module(
      subcomponents = WayPointApp_HiltComponents.ViewC.class
  )
  interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(WayPointApp_HiltComponents.ViewC.Builder builder);
  }

  /**
   * Installed in ActivityC, making FragmentC a child of the activity component.
   */
  @Module(
      subcomponents = WayPointApp_HiltComponents.FragmentC.class
  )
  interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(WayPointApp_HiltComponents.FragmentC.Builder builder);
  }

  /**
   * Installed in FragmentC, so views owned by a fragment get a component under that fragment,
   * unlike ViewC, which hangs off the activity.
   */
  @Module(
      subcomponents = WayPointApp_HiltComponents.ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(
        WayPointApp_HiltComponents.ViewWithFragmentC.Builder builder);
  }

  /**
   * Has no modules of its own, so the two services it injects receive only bindings inherited from
   * SingletonC. By implementing their injector interfaces, it supplies the inject methods that set
   * those services' fields.
   */
  @Subcomponent
  public abstract static class ServiceC implements WayPointFirebaseMessagingService_GeneratedInjector,
      WayPointSensorService_GeneratedInjector,
      ServiceComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  @Subcomponent(
      modules = {
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_SavedStateHandleModule.class,
          CreateSpaceModalViewModel_HiltModules.KeyModule.class,
          CreditBarViewModel_HiltModules.KeyModule.class,
          InvitationsViewModel_HiltModules.KeyModule.class,
          PremiumViewModel_HiltModules.KeyModule.class,
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          AccountViewModel_HiltModules.KeyModule.class,
          AvatarCropViewModel_HiltModules.KeyModule.class,
          SettingsViewModel_HiltModules.KeyModule.class,
          BugReportViewModel_HiltModules.KeyModule.class,
          OnboardingViewModel_HiltModules.KeyModule.class,
          SpaceEditorViewModel_HiltModules.KeyModule.class,
          SpaceSharingViewModel_HiltModules.KeyModule.class,
          MainViewModel_HiltModules.KeyModule.class,
          SpacesListViewModel_HiltModules.KeyModule.class,
          WidgetConfigureViewModel_HiltModules.KeyModule.class,
          InvitationReceivedViewModel_HiltModules.KeyModule.class
      }
  )
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Implements the injector interfaces for MainActivity and WidgetConfigureActivity. It also
   * implements the entry points through which activity code obtains view model factories and
   * builders for fragment and view children.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class
      }
  )
  public abstract static class ActivityC implements MainActivity_GeneratedInjector,
      WidgetConfigureActivity_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * A child of ActivityRetainedC, so view models built here can use activity-retained and
   * singleton bindings but not activity ones. The BindsModule list is where each view model
   * becomes available to the factory reached through ViewModelFactoriesEntryPoint.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          CreateSpaceModalViewModel_HiltModules.BindsModule.class,
          CreditBarViewModel_HiltModules.BindsModule.class,
          InvitationsViewModel_HiltModules.BindsModule.class,
          PremiumViewModel_HiltModules.BindsModule.class,
          AccountViewModel_HiltModules.BindsModule.class,
          AvatarCropViewModel_HiltModules.BindsModule.class,
          SettingsViewModel_HiltModules.BindsModule.class,
          BugReportViewModel_HiltModules.BindsModule.class,
          OnboardingViewModel_HiltModules.BindsModule.class,
          SpaceEditorViewModel_HiltModules.BindsModule.class,
          SpaceSharingViewModel_HiltModules.BindsModule.class,
          MainViewModel_HiltModules.BindsModule.class,
          SpacesListViewModel_HiltModules.BindsModule.class,
          WidgetConfigureViewModel_HiltModules.BindsModule.class,
          InvitationReceivedViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Has no modules and no injectors, so it only passes parent bindings through to views created
   * under an activity.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Lists no fragment injector interfaces, so no fragment has its fields set through this
   * component. It supplies fragment view model factories and the builder for fragment-owned views.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  public abstract static class FragmentC implements FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Leaf of the tree with no modules. Its builder is bound in ViewWithFragmentCBuilderModule.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  @Component(
      modules = {
          ApplicationContextModule.class,
          DataModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          NetworkModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements WayPointApp_GeneratedInjector,
      WidgetEntryPoint,
      WidgetPauseReceiver_GeneratedInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }
}
