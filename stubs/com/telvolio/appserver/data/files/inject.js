document.documentElement.setAttribute('data-app-inject', '1');
